package ob.nlp.util;

import com.aliasi.tokenizer.PorterStemmerTokenizerFactory;

/**
 * Porter stemming through LingPipe's stemmer.
 */
public class Porter {
  public static String stripAffixes(String word) {
    return PorterStemmerTokenizerFactory.stem(word);
  }
}
