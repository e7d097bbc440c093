/*
 * Gives WordNet senses from one lazily loaded extJWNL dictionary shared by every caller through
 * getInstance. getSynsets asks the dictionary for the word under each part of speech in turn and
 * wraps each sense; the wrappers read synonyms, antonyms and hypernyms from the wrapped extJWNL
 * sense on each call.
 */
package ob.nlp.wordNet.jwnl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Word;
import net.sf.extjwnl.dictionary.Dictionary;
import ob.nlp.wordNet.Synset;
import ob.nlp.wordNet.WordNet;

/**
 * WordNet over extJWNL's default dictionary, WordNet 3.1 packed in a jar. Senses come noun,
 * verb, adjective and adverb, each in WordNet's sense order. Lookup failures are rethrown
 * unchecked.
 */
public class JwnlWordNet implements WordNet {
  private static JwnlWordNet _instance;
  private Dictionary _dictionary;

  private JwnlWordNet(Dictionary dictionary) {
    _dictionary = dictionary;
  }

  /**
   * Synchronized so two first calls cannot both load the dictionary; if loading throws, _instance
   * stays null and the next call tries again.
   */
  public static synchronized JwnlWordNet getInstance() {
    if (_instance == null) {
      try {
        _instance = new JwnlWordNet(Dictionary.getDefaultResourceInstance());
      } catch (JWNLException e) {
        throw new RuntimeException(e);
      }
    }
    return _instance;
  }

  @Override
  public Collection<Synset> getSynsets(String word) {
    List<Synset> synsets = new ArrayList<Synset>();
    try {
      for (POS pos : POS.getAllPOS()) {
        IndexWord indexWord = _dictionary.getIndexWord(pos, word);
        // A part of speech with no entry for the word is skipped, so an unknown word gives an
        // empty list; senses are appended without removing duplicates.
        if (indexWord != null) {
          for (net.sf.extjwnl.data.Synset synset : indexWord.getSenses()) {
            synsets.add(new JwnlSynset(synset));
          }
        }
      }
    } catch (JWNLException e) {
      throw new RuntimeException(e);
    }
    return synsets;
  }

  /**
   * Equal when the underlying senses are equal, so senses can key a map.
   */
  private static class JwnlSynset implements Synset {
    private net.sf.extjwnl.data.Synset _synset;

    JwnlSynset(net.sf.extjwnl.data.Synset synset) {
      _synset = synset;
    }

    @Override
    public Collection<String> getSynonyms() {
      // A LinkedHashSet drops a repeated lemma and keeps the order of the sense's words.
      Collection<String> synonyms = new LinkedHashSet<String>();
      for (Word word : _synset.getWords()) {
        synonyms.add(word.getLemma());
      }
      return synonyms;
    }

    @Override
    public Collection<Synset> getAntonyms() {
      return getTargets(PointerType.ANTONYM);
    }

    @Override
    public Collection<Synset> getHypernyms() {
      return getTargets(PointerType.HYPERNYM);
    }

    private Collection<Synset> getTargets(PointerType type) {
      Collection<Synset> targets = new ArrayList<Synset>();
      try {
        for (Pointer pointer : _synset.getPointers(type)) {
          // Each target is wrapped anew; equals lets it still match a wrapper from getSynsets for
          // the same sense.
          targets.add(new JwnlSynset(pointer.getTargetSynset()));
        }
      } catch (JWNLException e) {
        throw new RuntimeException(e);
      }
      return targets;
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof JwnlSynset && _synset.equals(((JwnlSynset) other)._synset);
    }

    @Override
    public int hashCode() {
      // Same hash as the wrapped sense, consistent with equals.
      return _synset.hashCode();
    }
  }
}
