/*
 * Builds an in-memory list of annotated documents by walking a WSJ directory tree and pairing each
 * raw text file with its PDTB annotation. The constructor loads all PDTB annotations once. It then
 * visits section subdirectories and their files in name order, reads each file's sentences, and
 * groups the document's relations into those whose two arguments fall inside one sentence and
 * those that span a pair of consecutive sentences. Section numbers come from each subdirectory's
 * position in sorted order, starting at 0. StanfordParserUtils.saveCache is called once after
 * every file has been read.
 */
package discourse.tagger.pdtb;

import discourse.core.DiscourseData;
import discourse.core.DiscourseDocument;
import discourse.core.DiscourseRelation;
import discourse.pdtb.PdtbDataLoader;
import discourse.pdtb.PdtbDiscourseArg;
import discourse.sentenceReader.OriginalSentence;
import discourse.sentenceReader.SentenceReader;
import discourse.sentenceReader.SimpleWsjSentenceReader;
import discourse.sentenceReader.StanfordParserUtils;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.AnnotatedDocumentImpl;
import discourse.tagger.DataWithDiscourseAnnotations;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import ob.util.Pair;

public class PdtbDataWithDiscourseAnnotations implements DataWithDiscourseAnnotations {
  /**
   * Sorting by name alone makes section numbering and document order repeatable, because
   * File.listFiles gives no ordering guarantee.
   */
  private static final Comparator<? super File> FILE_COMPARATOR = new Comparator<File>() {
    @Override
    public int compare(File f1, File f2) {
      return f1.getName().compareTo(f2.getName());
    }
  };
  private List<AnnotatedDocument> _docs;

  public PdtbDataWithDiscourseAnnotations(String wsjDir, String pdtbDir) {
    _docs = new ArrayList<AnnotatedDocument>();
    DiscourseData pdtbData = new PdtbDataLoader(pdtbDir).loadData();
    SentenceReader reader = new SimpleWsjSentenceReader();
    // Counts subdirectories in sorted order, so the first one is section 0; it must match the
    // section number the PDTB loader reports for each annotated file.
    int sectionNumber = 0;
    // If wsjDir is not a readable directory, listFiles returns null and the sort throws
    // NullPointerException; every entry is expected to be a directory in turn.
    File[] orderedSubDirs = new File(wsjDir).listFiles();
    Arrays.sort(orderedSubDirs, FILE_COMPARATOR);
    for (File wsjSubDir : orderedSubDirs) {
      File[] orderedFiles = wsjSubDir.listFiles();
      Arrays.sort(orderedFiles, FILE_COMPARATOR);
      for (File wsjFile : orderedFiles) {
        // The annotation is keyed by the text file's name plus ".pdtb"; null means no annotation,
        // and the file is still loaded with empty relation groups.
        DiscourseDocument discourseDoc = pdtbData.getDocument(wsjFile.getName() + ".pdtb");
        // A mismatch between the annotation's section and the directory position aborts the whole
        // load rather than storing a mislabelled document.
        if (discourseDoc != null && discourseDoc.getSectionNumber() != sectionNumber) {
          throw new RuntimeException("WTF??");
        }
        List<OriginalSentence> sentences = reader.read(wsjFile.getAbsolutePath());
        List<Collection<DiscourseRelation>> intraSentenceRelations = getIntraSentenceRelations(
            sentences, discourseDoc);
        // The pair list has one entry fewer than the sentences, and the adjacent relation groups
        // built next line up with it index by index.
        List<Pair<OriginalSentence>> adjacentSentences = makeAdjacentSentenceList(sentences);
        List<Collection<DiscourseRelation>> adjacentSentenceRelations = getAdjacentSentenceRelations(
            adjacentSentences, discourseDoc);
        AnnotatedDocument doc = new AnnotatedDocumentImpl(wsjFile.getName(), sectionNumber,
            discourseDoc, sentences, intraSentenceRelations,
            adjacentSentences, adjacentSentenceRelations);
        _docs.add(doc);
        System.out.println("finished loading file " + wsjFile.getName());
      }
      System.out.println("finished loading section " + sectionNumber);
      ++sectionNumber;
    }
    StanfordParserUtils.saveCache();
  }

  /**
   * Example: sentences s0, s1, s2 give (s0,s1) and (s1,s2); zero or one sentence gives an empty
   * list, because size()-1 is then at most 0.
   */
  private List<Pair<OriginalSentence>> makeAdjacentSentenceList(List<OriginalSentence> sentences) {
    List<Pair<OriginalSentence>> adjacents = new ArrayList<Pair<OriginalSentence>>();
    for (int i = 0; i < sentences.size() - 1; ++i) {
      adjacents.add(new Pair<OriginalSentence>(sentences.get(i), sentences.get(i+1)));
    }
    return adjacents;
  }

  /**
   * Returns one collection per sentence pair, in the same order, scanning every relation for every
   * pair; a collection is empty when discourseDoc is null or nothing matches.
   */
  private List<Collection<DiscourseRelation>> getAdjacentSentenceRelations(
      List<Pair<OriginalSentence>> adjacentSentences, DiscourseDocument discourseDoc) {
    List<Collection<DiscourseRelation>> relations = new ArrayList<Collection<DiscourseRelation>>();
    for (Pair<OriginalSentence> sentencePair : adjacentSentences) {
      Collection<DiscourseRelation> relationSet = new ArrayList<DiscourseRelation>();
      if (discourseDoc != null) {
        for (DiscourseRelation relation : discourseDoc.getRelations()) {
          if (isAdjacentSentenceRelation(relation, sentencePair)) {
            relationSet.add(relation);
          }
        }
      }
      relations.add(relationSet);
    }
    return relations;
  }

  /**
   * Returns one collection per sentence, aligned with the sentence list, so the corpus can turn
   * each collection into that sentence's tag.
   */
  private List<Collection<DiscourseRelation>> getIntraSentenceRelations(
      List<OriginalSentence> sentences, DiscourseDocument discourseDoc) {
    List<Collection<DiscourseRelation>> relations = new ArrayList<Collection<DiscourseRelation>>();
    for (OriginalSentence sentence : sentences) {
      Collection<DiscourseRelation> relationSet = new ArrayList<DiscourseRelation>();
      if (discourseDoc != null) {
        for (DiscourseRelation relation : discourseDoc.getRelations()) {
          if (isIntraSentenceRelation(relation, sentence)) {
            relationSet.add(relation);
          }
        }
      }
      relations.add(relationSet);
    }
    return relations;
  }

  /**
   * Accepts the arguments in either order, so a relation whose Arg2 sits in the first sentence and
   * Arg1 in the second also matches. Arguments that are not PdtbDiscourseArg cause a
   * ClassCastException.
   */
  public static boolean isAdjacentSentenceRelation(
      DiscourseRelation relation, Pair<OriginalSentence> sentencePair) {
    PdtbDiscourseArg arg1 = (PdtbDiscourseArg) relation.getArg1();
    PdtbDiscourseArg arg2 = (PdtbDiscourseArg) relation.getArg2();
    if ((fitsInSentence(arg1, sentencePair.getFirst())
            && fitsInSentence(arg2, sentencePair.getSecond())) ||
        (fitsInSentence(arg2, sentencePair.getFirst())
            && fitsInSentence(arg1, sentencePair.getSecond()))) { 
      return true;
    }
    return false;
  }

  public static boolean isIntraSentenceRelation(
      DiscourseRelation relation, OriginalSentence sentence) {
    PdtbDiscourseArg arg1 = (PdtbDiscourseArg) relation.getArg1();
    PdtbDiscourseArg arg2 = (PdtbDiscourseArg) relation.getArg2();
    if (fitsInSentence(arg1, sentence) && fitsInSentence(arg2, sentence)) {
      return true;
    }
    return false;
  }

  /**
   * Only the start of the first span piece and the end of the last are compared, both inclusively.
   * Example: for a sentence covering 100 to 180, an argument with pieces 105–150 and 160–175 fits,
   * while one ending at 181 does not.
   */
  public static boolean fitsInSentence(
      PdtbDiscourseArg arg, OriginalSentence sentence) {
    if (arg.getTextSpan().getFirstFrom() >= sentence.getFrom()
        && arg.getTextSpan().getLastTo() <= sentence.getTo()) {
      return true;
    }
    return false;
  }

  /**
   * Returns the internal list itself, so callers see and can change the loaded documents.
   */
  @Override
  public Collection<AnnotatedDocument> getDocuments() {
    return _docs;
  }
}
