/*
 * Checks English token predicates and how Penn tags group into stems, e.g. plural proper nouns and
 * pronouns under N, comparative adjectives under JJ.
 */
package ob.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ob.nlp.penn.PennPOS;
import ob.nlp.penn.PennPOSFactory;

import org.junit.Test;

public class EnglishAndPennPOSTest {

  @Test
  public void tokenChecks() {
    assertTrue(English.isNegation("Never"));
    assertTrue(English.isNegation("don't"));
    assertFalse(English.isNegation("yes"));
    // Only the split "n't" piece counts as a contraction; the whole token "can't" does not.
    assertTrue(English.isContraction("n't"));
    assertFalse(English.isContraction("can't"));
    assertTrue(English.isPunctuation(";"));
    assertTrue(English.isSentenceEndWord("?"));
    assertFalse(English.isSentenceEndWord(","));
  }

  @Test
  public void tagFamilies() {
    POSFactory factory = new PennPOSFactory();
    assertEquals("VB", factory.getVerbPastTense().getStem());
    assertEquals("N", factory.getPos("NNPS").getStem());
    assertEquals("N", factory.getPronoun().getStem());
    assertEquals("JJ", factory.getPos("JJR").getStem());
    assertEquals("IN", factory.getPreposition().getStem());
    assertTrue(new PennPOS("NNS").isPluralSimpleNoun());
    assertFalse(new PennPOS("NNP").isPluralSimpleNoun());
    assertTrue(new PennPOS("WP$").isWhDeterminerOrPronoun());
    // Tag matching is case-sensitive: lowercase "vb" is not the base verb form.
    assertFalse(new PennPOS("vb").isVerbBaseForm());
  }
}
