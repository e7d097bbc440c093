/*
 * Presents annotated documents as a LingPipe tagging corpus in which each document is one chain of
 * sentences. Each sentence's tag is the mapped class of an intra-sentence relation, or "norel"
 * when it has none. Training visits sections 2 through 21. Testing visits section 23 when
 * DiscourseTaggerEnv.isTestSet() is true and section 22 otherwise.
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

public class PdtbIntraSentenceRelationCorpus 
extends Corpus<ObjectHandler<Tagging<OriginalSentence>>> {
  private DataWithDiscourseAnnotations _data;

  public PdtbIntraSentenceRelationCorpus(DataWithDiscourseAnnotations data) {
    _data = data;
  }

  @Override
  public void visitTrain(ObjectHandler<Tagging<OriginalSentence>> handler) {
    for (AnnotatedDocument doc : _data.getDocuments()) {
      // Sections below 2 or above 21 are skipped, so sections 0, 1 and 22 onward never reach
      // training.
      if (doc.getSectionNumber() < 2 || doc.getSectionNumber() > 21) continue;
      List<OriginalSentence> sentences = doc.getSentences();
      List<Collection<DiscourseRelation>> relations = doc.getIntraSentenceRelations();
      List<String> tags = makeTags(relations);
      Tagging<OriginalSentence> tagging = new Tagging<OriginalSentence>(sentences, tags);
      handler.handle(tagging);
    }
  }

  @Override
  public void visitTest(ObjectHandler<Tagging<OriginalSentence>> handler) {
    for (AnnotatedDocument doc : _data.getDocuments()) {
      // The test section is chosen again for each document; 22 serves as the development section
      // when the test flag is off.
      if (doc.getSectionNumber() != (DiscourseTaggerEnv.isTestSet() ? 23 : 22)) continue;
      List<OriginalSentence> sentences = doc.getSentences();
      List<Collection<DiscourseRelation>> relations = doc.getIntraSentenceRelations();
      List<String> tags = makeTags(relations);
      Tagging<OriginalSentence> tagging = new Tagging<OriginalSentence>(sentences, tags);
      handler.handle(tagging);
    }
  }

  /**
   * Produces one tag per sentence, aligned with the sentence list. When a sentence holds several
   * relations, only the first one its collection's iterator yields decides the tag, mapped through
   * TRAINING_MAPPER.
   */
  private List<String> makeTags(List<Collection<DiscourseRelation>> relationSets) {
    List<String> tags = new ArrayList<String>();
    for (Collection<DiscourseRelation> relationSet : relationSets) {
      if (relationSet.isEmpty()) {
        tags.add("norel");
      } else {
        tags.add(DiscourseTaggerEnv.TRAINING_MAPPER.getRelationClass(
            relationSet.iterator().next().getRelation()));
      }
    }
    return tags;
  }
}
