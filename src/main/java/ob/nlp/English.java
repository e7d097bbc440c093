/*
 * Classifies single English tokens by membership in fixed sets: contraction suffixes, punctuation
 * marks, sentence-ending marks and negation words. The static initializer fills the sets once, and
 * the four static lookups only read them afterwards.
 */
package ob.nlp;

import java.util.HashSet;
import java.util.Set;

public class English {
  private static Set<String> _contractions;
  private static Set<String> _punctuation;
  private static Set<String> _sentenceEndPunctuation;
  private static Set<String> _negations;

  static {
    _contractions = new HashSet<String>();
    // Entries are the clitic halves that a tokenizer splits off, such as "'ll" from "i'll", not
    // whole words. Lookup is exact and case-sensitive, so "'LL" does not match.
    _contractions.add("'d"); // i'd
    _contractions.add("'ll"); // i'll
    _contractions.add("'m"); // i'm
    _contractions.add("n't"); // can't
    _contractions.add("'re"); // you're
    _contractions.add("'s"); // he's
    _contractions.add("'ve"); // we've

    _punctuation = new HashSet<String>();
    _punctuation.add(".");
    _punctuation.add(",");
    _punctuation.add("!");
    _punctuation.add("?");
    _punctuation.add(";");
    _punctuation.add(":");
    _punctuation.add("-");

    // A subset of the punctuation set; "," and ";" do not end a sentence.
    _sentenceEndPunctuation = new HashSet<String>();
    _sentenceEndPunctuation.add(".");
    _sentenceEndPunctuation.add("!");
    _sentenceEndPunctuation.add("?");

    _negations = new HashSet<String>();
    _negations.add("not");
    _negations.add("no");
    _negations.add("nor");
    _negations.add("neither");
    _negations.add("never");
    _negations.add("none");
    _negations.add("nobody");
    _negations.add("nothing");
    _negations.add("nowhere");
  }

  public static boolean isContraction(String word) {
    return _contractions.contains(word);
  }

  public static boolean isPunctuation(String word) {
    return _punctuation.contains(word);
  }

  public static boolean isSentenceEndWord(String word) {
    return _sentenceEndPunctuation.contains(word);
  }

  public static boolean isNegation(String word) {
    // Lowercasing makes "Never" match "never"; a null word throws NullPointerException here.
    word = word.toLowerCase();
    if (_negations.contains(word)) return true;
    // Catches contracted negatives left unsplit: "Can't" becomes "can't", which ends with "n't".
    // The bare token "n't" matches too.
    if (word.endsWith("n't")) return true;
    return false;
  }
}
