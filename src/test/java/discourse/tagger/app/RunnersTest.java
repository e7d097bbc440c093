/*
 * Runs each experiment and tagging program through its main method with console output captured,
 * then checks the printed figures, the saved model files and the written tag files. Tests run in
 * name order because the later programs load the models that earlier tests save under Env's model
 * file names, so running one test alone may find no model. The b tests call the argument span
 * rules, the overall evaluation's crediting and the pair feature extractor directly, without
 * running a whole program. System.out is shared, so run always restores the real stream before
 * returning.
 */
package discourse.tagger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.aliasi.crf.ChainCrfFeatures;
import com.aliasi.tag.TaggerEvaluator;
import com.aliasi.tag.Tagging;

import discourse.connective.Connective;
import discourse.core.DiscourseRelation;
import discourse.env.Env;
import discourse.pdtb.PdtbDataLoader;
import discourse.pdtb.PdtbExplicitDiscourseRelation;
import discourse.sentenceReader.OriginalSentence;
import discourse.sentenceReader.OriginalSentenceImpl;
import discourse.sentenceReader.SimpleWsjSentenceReader;
import discourse.sentenceReader.StanfordParserUtils;
import discourse.tagger.AnnotatedDocument;
import discourse.tagger.AnnotatedDocumentImpl;
import discourse.tagger.pdtb.PdtbAdjacentSentenceFeatureExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ob.nlp.classifier.lingpipe.LingPipeLogisticClassifier;
import ob.nlp.tagger.lingPipe.LingPipeCrfTagger;
import ob.nlp.tagger.lingPipe.LingPipeTaggedInstance;
import ob.nlp.tagger.lingPipe.LingPipeUntaggedInstance;
import ob.util.Pair;
import ob.util.Utils;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The programs in the order they depend on one another: each later one reads the models that
 * the earlier ones save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunnersTest {

  /**
   * Sample document used by several tests: it reads as five sentences, so there are four adjacent
   * pairs, and its fourth sentence (index 3) is BUT_LINE.
   */
  private static final String SAMPLE = "data/sample.txt";
  /**
   * The sample's contrast sentence; the tag files place it at characters 170 to 229 of the sample.
   */
  private static final String BUT_LINE = "Investors bought the shares, but analysts stayed cautious.";

  /**
   * JUnit makes a fresh directory for each test and deletes it afterwards, so the written files
   * never collide between tests.
   */
  @Rule
  public TemporaryFolder _folder = new TemporaryFolder();

  /**
   * Lets a lambda call a main method declared to throw checked exceptions, which Runnable would
   * not allow.
   */
  interface Main {
    void run() throws Exception;
  }

  /**
   * Swaps System.out for an auto-flushing stream into a buffer, runs the program, and puts the
   * real stream back in finally, so a program that throws does not leave later tests printing into
   * the buffer. Package-level and static so RelationStatsRunnerTest can capture output the same
   * way.
   */
  static String run(Main main) throws Exception {
    PrintStream stdOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      main.run();
    } finally {
      System.setOut(stdOut);
    }
    return out.toString();
  }

  /**
   * Returns the first number printed right after the label, e.g. "Total Count=19" gives 19.0. The
   * label is quoted so characters such as "=" or "," match literally, and a missing label fails
   * with the label as the message.
   */
  private static double number(String out, String label) {
    Matcher matcher = Pattern.compile(Pattern.quote(label) + "([0-9.]+)").matcher(out);
    assertTrue(label, matcher.find());
    return Double.parseDouble(matcher.group(1));
  }

  @Test
  public void a1_connectiveClassifierTrainsSavesAndTestsOnSection23() throws Exception {
    String out = run(() -> ExplicitConnectiveClassifierExperimentRunner.main(new String[0]));
    assertTrue(new File(Env.getModelFileName("connective_classifier")).exists());
    assertEquals(19, number(out, "Total Count="), 0);
    assertTrue(number(out, "Total Accuracy=") > 0.8);
    assertTrue(out.contains("marker trees searched: "));
    LingPipeLogisticClassifier<Connective> classifier = new LingPipeLogisticClassifier<Connective>();
    assertTrue(classifier.load(Env.getModelFileName("connective_classifier")));
    // The "missing" directory is never created, so saving there must throw rather than silently
    // succeed.
    File unwritable = new File(_folder.getRoot(), "missing/connective_classifier.model");
    assertThrows(RuntimeException.class, () -> classifier.save(unwritable.getPath()));
  }

  @Test
  public void a2_positionClassifierTrainsSavesAndTestsOnSection23() throws Exception {
    // Same checks as the connective classifier, with 10 section 23 cases and a lower accuracy
    // floor of 0.7.
    String out = run(() -> ExplicitPositionClassifierExperimentRunner.main(new String[0]));
    assertTrue(new File(Env.getModelFileName("position_classifier")).exists());
    assertEquals(10, number(out, "Total Count="), 0);
    assertTrue(number(out, "Total Accuracy=") > 0.7);
  }

  @Test
  public void b1_argIndecesSplitAtTheConnectiveOrAfterTheFirstVerbPhrase() {
    List<OriginalSentence> sentences = new SimpleWsjSentenceReader().read(SAMPLE);
    ArgIndeces inside = ArgIndeces.getArgIndeces(sentences.get(3));
    assertEquals(BUT_LINE, sentences.get(3).getText());
    // Arg1 ends where "but" starts (199) and arg2 starts where it ends (202), three characters
    // later; arg2 ends at the sentence end.
    assertEquals("170 199 202 229", inside.getArg1From() + " " + inside.getArg1To() + " "
        + inside.getArg2From() + " " + inside.getArg2To());
    // Sentence 6 of wsj_0201 opens with its connective, so arg2 comes first: it runs from the
    // sentence start to the end of the first clause, and arg1 runs from there to the sentence end.
    OriginalSentence when = new SimpleWsjSentenceReader().read("data/wsj/02/wsj_0201").get(6);
    // "When the results were announced, the stock rose 75 cents to $31.25."
    ArgIndeces first = ArgIndeces.getArgIndeces(when);
    int vpEnd = when.getFrom() + "When the results were announced".length();
    assertTrue(ArgIndeces.isConnectiveFirst(when));
    assertEquals(when.getFrom() + " " + vpEnd + " " + vpEnd + " " + when.getTo(),
        first.getArg2From() + " " + first.getArg2To() + " " + first.getArg1From() + " "
        + first.getArg1To());
    // Sentence 4 of the sample gets no split, so arg1 starts at -1.
    assertEquals(-1, ArgIndeces.getArgIndeces(sentences.get(4)).getArg1From());
    // Hand-built fragment that starts with a connective but has no verb phrase to split after, so
    // arg2 has no end and stays at -1.
    OriginalSentenceImpl fragment = new OriginalSentenceImpl();
    fragment.setText("When in Rome.");
    fragment.setSyntacticTree(StanfordParserUtils.parse("When in Rome."));
    assertTrue(ArgIndeces.isConnectiveFirst(fragment));
    assertEquals(-1, ArgIndeces.getArgIndeces(fragment).getArg2To());
  }

  @Test
  public void b2_overallEvaluationCreditsEachTaggedUnitOnceInArgumentOrder() throws Exception {
    List<OriginalSentence> sentences = new SimpleWsjSentenceReader().read("data/wsj/02/wsj_0201");
    List<DiscourseRelation> relations = new ArrayList<DiscourseRelation>(
        new PdtbDataLoader("data/pdtb").loadData().getDocument("wsj_0201.pdtb").getRelations());
    // Relation 5 of wsj_0201 is the explicit relation in sentence 6, whose connective comes first;
    // swapped has the same spans with arg1 and arg2 exchanged.
    PdtbExplicitDiscourseRelation when = (PdtbExplicitDiscourseRelation) relations.get(5);
    PdtbExplicitDiscourseRelation swapped = new PdtbExplicitDiscourseRelation();
    swapped.setArg1(when.getArg2());
    swapped.setArg2(when.getArg1());
    OriginalSentence whenSentence = sentences.get(6);
    Pair<OriginalSentence> pair = new Pair<OriginalSentence>(sentences.get(1), sentences.get(2));
    // No tagger is passed because each case is added already tagged; true keeps the tokens so
    // units can be matched.
    TaggerEvaluator<OriginalSentence> single = new TaggerEvaluator<OriginalSentence>(null, true);
    Tagging<OriginalSentence> sentenceTagging = new Tagging<OriginalSentence>(
        Arrays.asList(whenSentence), Arrays.asList("temporal.synchrony"));
    single.addCase(sentenceTagging, sentenceTagging);
    TaggerEvaluator<Pair<OriginalSentence>> adjacent = new TaggerEvaluator<Pair<OriginalSentence>>(null, true);
    Tagging<Pair<OriginalSentence>> pairTagging = new Tagging<Pair<OriginalSentence>>(
        Arrays.asList(pair), Arrays.asList("comparison.contrast"));
    adjacent.addCase(pairTagging, pairTagging);

    // The nested class is private, so its constructor and isCorrect are reached by reflection with
    // access turned on.
    Class<?> functions = Class.forName(DiscourseTaggerExperimentRunner.class.getName() + "$OverallEvaluationFunctions");
    Constructor<?> constructor = functions.getDeclaredConstructor();
    constructor.setAccessible(true);
    Object overall = constructor.newInstance();
    Method isCorrect = functions.getDeclaredMethod("isCorrect", DiscourseRelation.class, String.class,
        AnnotatedDocument.class, TaggerEvaluator.class, TaggerEvaluator.class);
    isCorrect.setAccessible(true);
    // The id "wsj_0201" is what the INCORRECT ORDER message printed for the swapped relation must
    // contain.
    AnnotatedDocument doc = new AnnotatedDocumentImpl("wsj_0201", 2, null, sentences, null, null, null);
    String out = run(() -> {
      // The connective comes first, so arg2 must come first.
      assertEquals(false, isCorrect.invoke(overall, swapped, "temporal.synchrony", doc, adjacent, single));
      assertEquals(true, isCorrect.invoke(overall, when, "temporal.synchrony", doc, adjacent, single));
      // Same relation a second time is false: the sentence's unit was already credited by the call
      // above.
      assertEquals(false, isCorrect.invoke(overall, when, "temporal.synchrony", doc, adjacent, single));
      // A pair is taken as arg1 first; the relation must lie in the pair.
      assertEquals(false, isCorrect.invoke(overall, relations.get(0), "comparison.contrast", doc, adjacent, single));
      // Relation 0 lies outside the pair of sentences 1 and 2 and gets false; relation 1 lies in
      // it and gets true.
      assertEquals(true, isCorrect.invoke(overall, relations.get(1), "comparison.contrast", doc, adjacent, single));
    });
    assertTrue(out.contains("wsj_0201 INCORRECT ORDER"));
  }

  @Test
  public void b3_pairFeaturesMarkAOneSentenceParagraph() throws Exception {
    // Blank lines split paragraphs: two one-sentence paragraphs, then one with two sentences.
    File text = _folder.newFile("paragraphs.txt");
    Files.write(text.toPath(), Arrays.asList("The lake froze.", "", "Boats stayed ashore.", "",
        "Skaters came.", "They stayed late."));
    List<OriginalSentence> sentences = new SimpleWsjSentenceReader().read(text.getPath());
    List<Pair<OriginalSentence>> pairs = new ArrayList<Pair<OriginalSentence>>();
    for (int i = 0; i < sentences.size() - 1; i++) {
      pairs.add(new Pair<OriginalSentence>(sentences.get(i), sentences.get(i + 1)));
    }
    ChainCrfFeatures<Pair<OriginalSentence>> features = new PdtbAdjacentSentenceFeatureExtractor().extract(pairs, null);
    // Pairs 0 and 1 each contain a one-sentence paragraph and get 1.0; pair 2 lies inside the
    // two-sentence paragraph and gets 0.0.
    assertEquals(Arrays.asList(1.0, 1.0, 0.0), Arrays.asList(features.nodeFeatures(0).get("PARAGRAPH_LENGTH_1"),
        features.nodeFeatures(1).get("PARAGRAPH_LENGTH_1"), features.nodeFeatures(2).get("PARAGRAPH_LENGTH_1")));
  }

  @Test
  public void c1_taggersTrainSaveEvaluateLoadAndTag() throws Exception {
    String out = run(() -> DiscourseTaggerExperimentRunner.main(new String[0]));
    assertTrue(out.contains("MICRO_AVERAGED EVALUATIONS"));
    // Searching from "UPPER BOUND" makes number read the true positive count of that section, not
    // an earlier "TP, FP, FN: " line.
    assertTrue(number(out.substring(out.indexOf("UPPER BOUND")), "TP, FP, FN: ") > 0);

    // Loads the intra-sentence model saved by the experiment run above; one tag per sample
    // sentence, with BUT_LINE tagged as contrast.
    LingPipeCrfTagger<OriginalSentence> tagger = new LingPipeCrfTagger<OriginalSentence>();
    assertTrue(tagger.load(Env.getModelFileName("intra_sentence_tagger")));
    List<OriginalSentence> sentences = new SimpleWsjSentenceReader().read(SAMPLE);
    Tagging<OriginalSentence> tagging = ((LingPipeTaggedInstance<OriginalSentence>) tagger.tag(
        new LingPipeUntaggedInstance<OriginalSentence>(sentences))).getTagging();
    assertEquals(5, tagging.size());
    assertEquals("norel", tagging.tag(0));
    assertEquals("comparison.contrast", tagging.tag(3));
  }

  @Test
  public void d1_taggingRunnerWritesALinePerSentenceAndPerPair() throws Exception {
    File output = _folder.newFile("sample.tags");
    run(() -> DiscourseTaggingRunner.main(new String[] {SAMPLE, output.getPath()}));
    List<String> lines = Utils.readLines(output.getPath());
    assertEquals(14, lines.size());
    assertEquals("INTRA_SENTENCE", lines.get(0));
    // Sentence lines hold tag, sentence start and end, the four argument offsets (-1 when there is
    // no split) and the text.
    assertTrue(lines.get(2).startsWith("norel\t0\t61\t-1\t-1\t-1\t-1\tNorwood Paper said"));
    assertEquals("comparison.contrast\t170\t229\t170\t199\t202\t229\t" + BUT_LINE, lines.get(5));
    assertEquals("ADJACENT_SENTENCES", lines.get(8));
    // Pair lines hold the pair tag, then start, end and text of each sentence; the sentence is
    // quoted and the "$" escaped by hand so it matches literally.
    assertTrue(lines.get(13).matches("[a-z.]+\t170\t229\t" + Pattern.quote(BUT_LINE)
        + "\t229\t261\tThe stock rose 40 cents to \\$22\\."));
  }

  @Test
  public void d2_directoryRunnerWritesAFileForEachInput() throws Exception {
    File in = _folder.newFolder("in");
    File out = _folder.newFolder("out");
    Files.copy(new File(SAMPLE).toPath(), new File(in, "one").toPath());
    Files.copy(new File("data/wsj/23/wsj_2301").toPath(), new File(in, "two").toPath());
    run(() -> DiscourseTaggingDirectoryRunner.main(new String[] {in.getPath(), out.getPath()}));
    // 14 lines is 5 sentences plus 4 pairs plus 5 other lines; the second input has 9 plus 8 plus
    // the same 5, giving 22.
    assertEquals(14, Utils.readLines(new File(out, "one").getPath()).size());
    // 9 sentences and 8 pairs.
    assertEquals(22, Utils.readLines(new File(out, "two").getPath()).size());
  }

  @Test
  public void d3_wikiRunnerAppendsABlockForEachArticle() throws Exception {
    File output = _folder.newFile("wiki.tags");
    run(() -> DiscourseTaggingWikiRunner.main(new String[] {"data/sample-wiki.txt", output.getPath()}));
    List<String> lines = Utils.readLines(output.getPath());
    assertEquals("####Lake Alder####", lines.get(0));
    assertTrue(lines.get(2).matches("[a-z.]+\t1\t52\tLake Alder is a small lake in the northern hills \\."));
    assertTrue(lines.get(3).matches("[a-z.]+"));
    // Three sentences with a pair tag between each two, then a blank line.
    assertEquals("", lines.get(7));
    assertEquals("####Tin Creek Railway####", lines.get(8));
    // Each three-sentence article takes 8 lines: title, one more line, three sentence lines with
    // two pair tags between them, then a blank line.
    assertEquals(16, lines.size());
    // A file that ends with two title lines ends with an empty article, which is skipped.
    File wiki = _folder.newFile("empty-last.txt");
    Files.write(wiki.toPath(), Arrays.asList("####Alpha####", "The lake froze.", "####Beta####", "####Gamma####"));
    File wikiOutput = _folder.newFile("empty-last.tags");
    run(() -> DiscourseTaggingWikiRunner.main(new String[] {wiki.getPath(), wikiOutput.getPath()}));
    // Only Alpha's four lines are written: title, the line after it, its one sentence, and a blank
    // line.
    assertEquals(4, Utils.readLines(wikiOutput.getPath()).size());
  }
}
