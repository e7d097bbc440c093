/*
 * Exposes annotated documents as a LingPipe corpus for training and evaluating the
 * adjacent-sentence CRF. Each selected document becomes one tagging: its tokens are the document's
 * adjacent sentence pairs, and makeTags supplies one tag per pair. visitTrain covers sections 2 to
 * 21. visitTest uses section 23 when DiscourseTaggerEnv.isTestSet() is true and section 22
 * otherwise.
 */
package discourse.tagger.pdtb;

import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;
import com.aliasi.tag.Tagging;

import discourse.core.DiscourseRelation;
import discourse.sentenceReader.OriginalSentence;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.DataWithDiscourseAnnotations;
import discourse.tagger.DiscourseTaggerEnv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ob.util.Pair;

public class PdtbAdjacentSentenceRelationCorpus extends 
  Corpus<ObjectHandler<Tagging<Pair<OriginalSentence>>>> {

  private DataWithDiscourseAnnotations _data;
  
  public PdtbAdjacentSentenceRelationCorpus(DataWithDiscourseAnnotations data) {
    _data = data;
  }
  
  @Override
  public void visitTrain(ObjectHandler<Tagging<Pair<OriginalSentence>>> handler) {
    for (AnnotatedDocument doc : _data.getDocuments()) {
      // Sections 0 and 1 and everything above 21 are left out of training.
      if (doc.getSectionNumber() >= 2 && doc.getSectionNumber() <= 21) {
        List<Pair<OriginalSentence>> sentences = doc.getAdjacentSentences();
        List<Collection<DiscourseRelation>> relations = doc.getAdjacentSentenceRelations();
        List<String> tags = makeTags(relations);
        Tagging<Pair<OriginalSentence>> tagging = 
          new Tagging<Pair<OriginalSentence>>(sentences, tags);
        handler.handle(tagging);
      }
    }
  }

  @Override
  public void visitTest(ObjectHandler<Tagging<Pair<OriginalSentence>>> handler) {
    for (AnnotatedDocument doc : _data.getDocuments()) {
      if (doc.getSectionNumber() == (DiscourseTaggerEnv.isTestSet() ? 23:22) ) {
        List<Pair<OriginalSentence>> sentences = doc.getAdjacentSentences();
        List<Collection<DiscourseRelation>> relations = doc.getAdjacentSentenceRelations();
        List<String> tags = makeTags(relations);
        Tagging<Pair<OriginalSentence>> tagging = 
          new Tagging<Pair<OriginalSentence>>(sentences, tags);
        handler.handle(tagging);
      }
    }
  }
  
  /**
   * Builds one tag per pair, in order, so the tags line up with getAdjacentSentences only when
   * both lists have the same length. An empty set gives "norel"; otherwise only the first relation
   * the iterator returns is mapped to a class.
   */
  private List<String> makeTags(List<Collection<DiscourseRelation>> relationSets) {
    
    List<String> tags = new ArrayList<String>();
    for (Collection<DiscourseRelation> relationSet : relationSets) {
      if (relationSet.isEmpty()) {
        tags.add("norel");
        continue;
      }
      tags.add(DiscourseTaggerEnv.TRAINING_MAPPER.getRelationClass(relationSet.iterator().next().getRelation()));
    }
    return tags;
  }
}
