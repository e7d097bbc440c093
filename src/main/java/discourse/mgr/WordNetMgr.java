/*
 * Answers synonym, antonym and hypernym questions about two words, and lists a word's synonyms, by
 * looking each word up in the class's WordNet instance and comparing synset lemmas
 * case-insensitively. Every public method goes through getSynsets, which lemmatizes the word and
 * caches the lookup, and then uses only the first synset returned, so answers depend on the
 * lookup's order. Hypernym lists are cached per synset too; both caches are static, shared by all
 * callers and never cleared.
 */
package discourse.mgr;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ob.nlp.wordNet.Synset;
import ob.nlp.wordNet.WordNet;
import ob.nlp.wordNet.jwnl.JwnlWordNet;

public class WordNetMgr
{
	private static WordNet _wordNet = JwnlWordNet.getInstance();
	
	/**
	 * True when a lemma of the first word's first synset equals, ignoring case, a lemma of the
	 * second word's first synset; a word with no synsets gives false.
	 */
	public static boolean isSynonym(String first, String second)
	{
		Collection<Synset> firstSyns = getSynsets(first);
		
		if (firstSyns.isEmpty()) return false;
		
		Collection<Synset> secondSyns = getSynsets(second);
		
		if (secondSyns.isEmpty()) return false;
		
		// Only the first sense of each word is compared, even if another sense would match.
		Synset firstSyn = firstSyns.iterator().next();
		Synset secondSyn = secondSyns.iterator().next();
		
		for (String synonym1 : firstSyn.getSynonyms())
		{	
			for (String synonym2 : secondSyn.getSynonyms())
			{	
				if (synonym1.toLowerCase().equals(synonym2.toLowerCase()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns true if a lemma of an antonym of either word's first synset matches, ignoring case,
	 * a lemma of the other word's first synset.
	 */
	public static boolean isAntonym(String first, String second)
	{		
		Collection<Synset> firstSyns = getSynsets(first);
		
		if (firstSyns.isEmpty()) return false;
		
		Synset firstSyn = firstSyns.iterator().next();
		Collection<Synset> firstAntonyms = firstSyn.getAntonyms();
		
		Collection<Synset> secondSyns = getSynsets(second);
		
		if (secondSyns.isEmpty()) return false;
		
		Synset secondSyn = secondSyns.iterator().next();
		Collection<Synset> secondAntonyms = secondSyn.getAntonyms();
		
		// One word with antonyms is enough, since either direction may match.
		if (firstAntonyms.isEmpty() && secondAntonyms.isEmpty()) return false;
		
		for (Synset firstAntonym : firstAntonyms)
		{	
			for (String synonym1 : firstAntonym.getSynonyms())
			{	
				for (String synonym2 : secondSyn.getSynonyms())
				{	
					if (synonym1.toLowerCase().equals(synonym2.toLowerCase()))
					{
						return true;
					}
				}
			}
		}
		
		for (Synset secondAntonym : secondAntonyms)
		{	
			for (String synonym2 : secondAntonym.getSynonyms())
			{	
				for (String synonym1 : firstSyn.getSynonyms())
				{	
					if (synonym2.toLowerCase().equals(synonym1.toLowerCase()))
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	// first inherits from second
	public static boolean isHypernym(String first, String second)
	{
		Collection<Synset> firstSyns = getSynsets(first);
		if (firstSyns.isEmpty()) return false;
		// Only hypernyms of the first word's first synset are searched, each lemma checked against
		// the second word's first-synset lemmas.
		Collection<Synset> firstHypernyms = getHypernyms(firstSyns.iterator().next());
		if (firstHypernyms.isEmpty()) return false;
		
		Collection<Synset> secondSyns = getSynsets(second);
		if (secondSyns.isEmpty()) return false;
		Synset secondSyn = secondSyns.iterator().next();
		
		for (Synset firstHypernym : firstHypernyms)
		{	
			for (String synonym1 : firstHypernym.getSynonyms())
			{	
				for (String synonym2 : secondSyn.getSynonyms())
				{	
					if (synonym1.toLowerCase().equals(synonym2.toLowerCase()))
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}

	private static Map<Synset, Collection<Synset>> _hypernyms = new HashMap<Synset, Collection<Synset>>();
	
	/**
	 * Memoizes s.getHypernyms() per synset so repeated queries on the same sense skip the backend.
	 */
	private static Collection<Synset> getHypernyms(Synset s)
	{
		if (!_hypernyms.containsKey(s))
		{
			_hypernyms.put(s, s.getHypernyms());
		}
		
		return _hypernyms.get(s);
	}
	
	private static Map<String, Collection<Synset>> _synsets = new HashMap<String, Collection<Synset>>();
	
	/**
	 * The cache key is the word after lemmatize, so "Dog" and "dog" become separate entries.
	 */
	private static Collection<Synset> getSynsets(String s)
	{
		s = lemmatize(s);
		
		if (!_synsets.containsKey(s))
		{
			_synsets.put(s, _wordNet.getSynsets(s));
		}
		
		return _synsets.get(s);
	}
	
	/**
	 * Lemmas of the word's first synset, or an empty set when the word has none.
	 */
	public static Collection<String> getSynonyms(String first)
	{
		Collection<Synset> firstSyns = getSynsets(first);
		
		if (firstSyns.isEmpty()) return Collections.emptySet();
		
		Synset firstSyn = firstSyns.iterator().next();
		
		return firstSyn.getSynonyms();
	}
	
	// currently returns the word unchanged
	private static String lemmatize(String s)
	{
		return s;
	}
}
