/*
 * Builds a two-sentence document by hand, with one explicit relation inside the first sentence and
 * one linking the second back to the first, and runs it through PdtbConnectiveCorpus and
 * PdtbPositionCorpus. labels visits a corpus and turns each classified connective into its
 * document offset, its text and its best category, so each test compares plain strings. The
 * section test also checks which documents fall into the train and test passes and how
 * DiscourseTaggerEnv.setTestSet picks the test section.
 */
package discourse.connective;

import static org.junit.Assert.assertEquals;

import com.aliasi.classify.Classified;
import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;

import discourse.core.DiscourseDocumentImpl;
import discourse.core.DiscourseRelation;
import discourse.pdtb.PdtbDiscourseArg;
import discourse.pdtb.PdtbExplicitDiscourseRelation;
import discourse.pdtb.TextSpan;
import discourse.sentenceReader.OriginalSentence;
import discourse.sentenceReader.OriginalSentenceImpl;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.AnnotatedDocumentImpl;
import discourse.tagger.DataWithDiscourseAnnotations;
import discourse.tagger.DiscourseTaggerEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ConnectiveCorporaTest {

  private static final String S0 = "Prices rose, but buyers waited for news.";
  private static final String S1 = "But then came what investors ask";

  private static TextSpan span(int from, String text) {
    TextSpan span = new TextSpan();
    span.addFrom(from);
    span.addTo(from + text.length());
    span.setText(text);
    return span;
  }

  private static PdtbExplicitDiscourseRelation explicit(int at, String text, int arg1At, String arg1,
      int arg2At, String arg2) {
    PdtbExplicitDiscourseRelation relation = new PdtbExplicitDiscourseRelation();
    relation.setText(span(at, text));
    // The marker is lower case while the span keeps the text as written, so "But" is still the
    // marker "but".
    relation.setMarker(text.toLowerCase());
    relation.setRelation("Comparison.Contrast");
    PdtbDiscourseArg first = new PdtbDiscourseArg();
    first.setTextSpan(span(arg1At, arg1));
    PdtbDiscourseArg second = new PdtbDiscourseArg();
    second.setTextSpan(span(arg2At, arg2));
    relation.setArg1(first);
    relation.setArg2(second);
    return relation;
  }

  private static OriginalSentence sentence(String text, int from) {
    OriginalSentenceImpl sentence = new OriginalSentenceImpl();
    sentence.setText(text);
    sentence.setFrom(from);
    // S0 has 40 characters, so with one more for the separating space it ends at 41, where S1
    // starts.
    sentence.setTo(from + text.length() + 1);
    return sentence;
  }

  /** "but" inside S0 (SS) and "But" opening S1 (PS), in the given section. */
  private static AnnotatedDocument document(int section) {
    DiscourseRelation intra = explicit(13, "but", 0, "Prices rose", 17, "buyers waited for news");
    // Arg1 is all of S0 from 0 and Arg2 starts at 45, after "But " at 41, so this relation reaches
    // back into the previous sentence.
    DiscourseRelation previous = explicit(41, "But", 0, S0, 45, "then came what investors ask");
    DiscourseDocumentImpl doc = new DiscourseDocumentImpl();
    doc.addRelation(intra);
    doc.addRelation(previous);
    // One collection per sentence, in sentence order: S0 holds the intra-sentence relation and S1
    // none.
    List<Collection<DiscourseRelation>> intraRelations = new ArrayList<Collection<DiscourseRelation>>();
    intraRelations.add(Arrays.asList(intra));
    intraRelations.add(Collections.<DiscourseRelation>emptyList());
    return new AnnotatedDocumentImpl("doc" + section, section, doc,
        Arrays.asList(sentence(S0, 0), sentence(S1, 41)), intraRelations, null, null);
  }

  private static DataWithDiscourseAnnotations data(final int... sections) {
    return new DataWithDiscourseAnnotations() {
      @Override
      public Collection<AnnotatedDocument> getDocuments() {
        List<AnnotatedDocument> docs = new ArrayList<AnnotatedDocument>();
        for (int section : sections) {
          docs.add(document(section));
        }
        return docs;
      }
    };
  }

  private static List<String> labels(Corpus<ObjectHandler<Classified<Connective>>> corpus, boolean train) {
    final List<String> labels = new ArrayList<String>();
    ObjectHandler<Classified<Connective>> handler = new ObjectHandler<Classified<Connective>>() {
      @Override
      public void handle(Classified<Connective> classified) {
        Connective connective = classified.getObject();
        // The connective's index is added to its sentence's start: "But" at index 0 of S1 gives 41
        // + 0, so "41 But:Y".
        labels.add(connective.getSentence().getFrom() + connective.getFromIndex() + " "
            + connective + ":" + classified.getClassification().bestCategory());
      }
    };
    // The corpus visits throw checked exceptions, rethrown unchecked so labels can be called
    // inside assertions.
    try {
      if (train) {
        corpus.visitTrain(handler);
      } else {
        corpus.visitTest(handler);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return labels;
  }

  @Test
  public void connectiveCorpusLabelsAnnotatedMarkersYAndOtherWholeWordsN() {
    // "as" inside the last word "ask" is no candidate.
    assertEquals(Arrays.asList("13 but:Y", "31 for:N", "41 But:Y", "45 then:N"),
        labels(new PdtbConnectiveCorpus(data(5)), true));
  }

  @Test
  public void positionCorpusLabelsExplicitConnectivesSameOrPreviousSentence() {
    assertEquals(Arrays.asList("13 but:SS", "41 But:PS"), labels(new PdtbPositionCorpus(data(5)), true));
  }

  @Test
  public void sectionsTwoToTwentyOneTrainAndTwentyThreeOrTwentyTwoTest() {
    DataWithDiscourseAnnotations data = data(1, 2, 21, 22, 23);
    // Eight labels are two documents of four each, so of sections 1, 2, 21, 22 and 23 only 2 and
    // 21 are trained on.
    assertEquals(8, labels(new PdtbConnectiveCorpus(data), true).size());
    // The flag is static and shared, so it is set before each test-pass check: false makes 22 the
    // test section and true makes it 23.
    DiscourseTaggerEnv.setTestSet(false);
    assertEquals(4, labels(new PdtbConnectiveCorpus(data(21, 22)), false).size());
    DiscourseTaggerEnv.setTestSet(true);
    assertEquals(0, labels(new PdtbConnectiveCorpus(data(22)), false).size());
    assertEquals(4, labels(new PdtbConnectiveCorpus(data(23)), false).size());
  }
}
