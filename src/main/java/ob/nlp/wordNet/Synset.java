package ob.nlp.wordNet;

import java.util.Collection;

/**
 * One WordNet sense.
 */
public interface Synset {
  /**
   * The lemmas of the sense.
   */
  Collection<String> getSynonyms();

  Collection<Synset> getAntonyms();

  Collection<Synset> getHypernyms();
}
