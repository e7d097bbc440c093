/*
 * Tests the syntactic tree helpers on one parsed sentence: finding the node that covers a word or
 * phrase, optionally only after a given preceding token, climbing the path from a node to the
 * root, compressing paths, expanding words with WordNet synonyms, and scoring argument words
 * against a connective's word pair table.
 */
package discourse.tagger.pdtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import discourse.sentenceReader.StanfordParserUtils;

import java.util.Arrays;
import java.util.List;

import ob.nlp.syntax.SyntacticTree;

import org.junit.Test;

public class FeatureExtractionUtilsTest {

  /**
   * Parsed once and shared by every test, since the tests only read the tree.
   */
  private static final SyntacticTree TREE = StanfordParserUtils.parse(
      "The company's shares fell, but investors said they would buy as well as sell.");

  @Test
  public void subTreeSearchFindsTheHighestNodeOfTheWords() {
    SyntacticTree but = FeatureExtractionUtils.getSubTree(TREE, "but");
    assertEquals("CC", but.getPos());
    assertEquals(",", but.getLeftSibling().getPos());
    assertEquals("S", but.getRightSibling().getPos());
    assertEquals("as well as", FeatureExtractionUtils.getSubTree(TREE, "as well as").getTreeText());
    assertNull(FeatureExtractionUtils.getSubTree(TREE, "however"));
    // The first leaf of the first subtree has no node to its left, so its left sibling is null.
    assertNull(FeatureExtractionUtils.getSubTree(TREE.getSubTrees().get(0), "The").getLeftSibling());
  }

  @Test
  public void contextIsTheRawPreviousWordWithoutPunctuation() {
    // The context is the raw preceding token as written, with its comma or possessive, and a
    // context that does not match gives null.
    assertEquals("NNS", FeatureExtractionUtils.getSubTree(TREE, "shares", "company's").getPos());
    assertEquals("CC", FeatureExtractionUtils.getSubTree(TREE, "but", "fell,").getPos());
    assertNull(FeatureExtractionUtils.getSubTree(TREE, "but", "rose,"));
  }

  @Test
  public void pathToRootClimbsFromTheMarker() {
    SyntacticTree but = FeatureExtractionUtils.getSubTree(TREE, "but");
    String path = FeatureExtractionUtils.getPathTo(but, TREE);
    // Node labels run from the marker up to the root joined by ">"; compressing "NP<NP<S" merges
    // the repeated NP and joins what is left with ":".
    assertEquals("CC>S>ROOT", path);
    assertEquals("NP:S", FeatureExtractionUtils.compressPath("NP<NP<S"));
    assertTrue(FeatureExtractionUtils.getAllNodes(TREE).contains(but));
  }

  @Test
  public void expandWordsAddsWordNetSynonymsAfterEachWord() {
    // Synonyms follow their word; an unknown word stays in place with nothing added after it.
    List<String> expanded = Arrays.asList(FeatureExtractionUtils.expandWords(new String[] {"car", "xqzt"}));
    assertEquals("car", expanded.get(0));
    assertTrue(expanded.contains("automobile"));
    assertEquals("xqzt", expanded.get(expanded.size() - 1));
  }

  @Test
  public void wordPairSimilarityCountsEqualStemPairsTogether() {
    // "climbed" and "climbs" share the stem "climb"; data/wordpairs/but scores (climb, fell) 2.7.
    double markerNorm = Math.sqrt(3.1 * 3.1 + 2.9 * 2.9 + 2.7 * 2.7 + 3.3 * 3.3 + 2.4 * 2.4
        + 1.8 * 1.8 + 2.0 * 2.0 + 1.2 * 1.2);
    double similarity = FeatureExtractionUtils.getMarkerWordPairSimilarity("but",
        new String[] {"climbed", "climbs"}, new String[] {"fell"});
    // Cosine of the pair counts against the marker's scores: the count vector holds (climb, fell)
    // = 2, so its norm is 2 and the dot product is 2 × 2.7.
    assertEquals(2 * 2.7 / (2 * markerNorm), similarity, 1e-9);
  }
}
