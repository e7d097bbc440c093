/*
 * Checks WordNetMgr against the WordNet dictionary: synonymy and antonymy hold for the pairs
 * shown, hypernymy runs one way only, dog to canine and not back, and an unknown word gives an
 * empty synonym list.
 */
package discourse.mgr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WordNetMgrTest {

  @Test
  public void comparesTheFirstSensesOfTwoWords() {
    assertTrue(WordNetMgr.isSynonym("car", "automobile"));
    assertFalse(WordNetMgr.isSynonym("car", "banana"));
    assertTrue(WordNetMgr.isAntonym("happy", "unhappy"));
    assertFalse(WordNetMgr.isAntonym("happy", "car"));
    assertTrue(WordNetMgr.isHypernym("dog", "canine"));
    assertFalse(WordNetMgr.isHypernym("canine", "dog"));
    assertTrue(WordNetMgr.getSynonyms("car").contains("automobile"));
    assertTrue(WordNetMgr.getSynonyms("xqzt").isEmpty());
  }
}
