package ob.nlp.wordNet;

import java.util.Collection;

public interface WordNet {
  /**
   * The word's senses in WordNet's order; empty for an unknown word.
   */
  Collection<Synset> getSynsets(String word);
}
