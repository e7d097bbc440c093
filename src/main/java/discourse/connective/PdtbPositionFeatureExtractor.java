/*
 * Turns a connective into a sparse map of binary features: its text, whether it starts, ends or
 * sits inside its sentence, the one and two preceding words, and, when syntax-tree lookups
 * succeed, the part-of-speech tags of the connective and those words. features() splits the
 * sentence on whitespace and locates the connective with getConnectiveIndex. It then uses that
 * index both for the word features and to choose context words for
 * FeatureExtractionUtils.getSubTree. Static counters shared by all instances record tree lookups
 * tried and found, and printSummary reports them.
 */
package discourse.connective;

import com.aliasi.util.FeatureExtractor;

import discourse.tagger.pdtb.FeatureExtractionUtils;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ob.nlp.syntax.SyntacticTree;

public class PdtbPositionFeatureExtractor implements FeatureExtractor<Connective>, Serializable {

	private static final long serialVersionUID = -8441902997811270409L;
	/**
	 * Static, so these counters are not serialized; each Searched/Found pair counts lookups
	 * attempted and lookups that returned a tree.
	 */
	private static int _markerTreesFound;
	private static int _markerTreesSearched;
	private static int _prev1TreesFound;
	private static int _prev1TreesSearched;
	private static int _prev2TreesFound;
	private static int _prev2TreesSearched;
	
	@Override
	public Map<String, Double> features(Connective connective) {
		Map<String, Double> features = new HashMap<String, Double>();
		//connective text
		features.put(connective.getText(), 1.0);
		//position in sentence
		String[] words = getWords(connective.getSentence().getText());
		String[] connectiveWords = connective.getText().split("\\s+");
		// A result of -1 leaves only the connective-text feature and, possibly, the connective POS
		// feature.
		int connectiveIndex = getConnectiveIndex(words, connectiveWords, connective);
		if (connectiveIndex != -1) {
			// For "He left because it rained", "because" sits at index 2 of 5 words, giving
			// MIDDLE; a one-word sentence gets START because that test comes first.
			String positionInSentence = connectiveIndex == 0 ? "START" : connectiveIndex == words.length-1 ? "END" : "MIDDLE";
			features.put("POSITION IN SENTENCE: " + positionInSentence, 1.0);
			//prev1, prev1 + connective, prev2 and prev2 + connective
			String c = words[connectiveIndex];
			String prev1 = connectiveIndex == 0 ? "START" : words[connectiveIndex-1];
			features.put("prev1: " + prev1, 1.0);
			features.put("prev1 + C: " + listString(prev1, c), 1.0);
			// At index 1, prev2 is "START" and prev1 is words[0]; at index 0 they are "PRE-START"
			// and "START".
			String prev2 = connectiveIndex == 0 ? "PRE-START" : connectiveIndex == 1 ? "START" : words[connectiveIndex-2];
			features.put("prev2: " + prev2, 1.0);
			features.put("prev2 + C: " + listString(prev2, c), 1.0);
		}
		//connective POS
		SyntacticTree markerTree = connectiveIndex > 0 ? FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), connective.getText(), words[connectiveIndex-1]) : FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), connective.getText());
		_markerTreesSearched++;
		if (markerTree != null) {
			_markerTreesFound++;
			features.put("C POS: " + markerTree.getPos(), 1.0);
			//POS of prev1 and prev2 and POS prev1 + C and POS prev2 + C
			if (connectiveIndex != -1) {
				//POS of prev1 + C
				if (connectiveIndex > 0) {
					// Same pattern one step back: the word before prev1 is passed as context only
					// when it exists.
					SyntacticTree prev1Tree = connectiveIndex > 1 ? FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), words[connectiveIndex-1], words[connectiveIndex-2]) : FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), words[connectiveIndex-1]);
					_prev1TreesSearched++;
					if (prev1Tree != null) {
						_prev1TreesFound++;
						features.put("prev1 POS: " + prev1Tree.getPos(), 1.0);
						features.put("prev1 POS + C POS: " + prev1Tree.getPos() + "---" + markerTree.getPos(), 1.0);
					}
				}
				//POS of prev2 + C
				if (connectiveIndex > 1) {
					SyntacticTree prev2Tree = connectiveIndex > 2 ? FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), words[connectiveIndex-2], words[connectiveIndex-3]) : FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), words[connectiveIndex-2]);
					_prev2TreesSearched++;
					if (prev2Tree != null) {
						_prev2TreesFound++;
						features.put("prev2 POS: " + prev2Tree.getPos(), 1.0);
						features.put("prev2 POS + C POS: " + prev2Tree.getPos() + "---" + markerTree.getPos(), 1.0);
					}
				}
			}
		}
		return features;
	}

	private String[] getWords(String text) {
		return text.split("\\s+");
	}

	/**
	 * Joins with ", " and trims the final separator, so ("the", "because") gives "the, because".
	 */
	private String listString(String ...strs) {
		String list = "";
		for (String str : strs)
			list += str + ", ";
		return list.substring(0, list.length()-2);
	}

	/**
	 * startIndex estimates each word's character offset, and a word matches when its normalized
	 * form equals the connective's first word and that offset is within 4 of
	 * connective.getFromIndex(). This picks the right occurrence of a repeated word, and the first
	 * match wins.
	 */
	private int getConnectiveIndex(String[] words, String[] connectiveWords, Connective connective) {
		int startIndex = 0;
		for (int i=0; i<words.length; i++) {
			if (normalize(words[i]).equals(normalize(connectiveWords[0])) && Math.abs(startIndex - connective.getFromIndex()) < 5) {
				return i;
			}
			// Assumes one separator character between words; the tolerance of fewer than 5
			// characters absorbs small drift.
			startIndex += words[i].length() + 1;
		}
		System.out.println("WARNING: couldn't find connective index for " + connective + " in " + Arrays.toString(words));
		return -1;
	}


	private String normalize(String string) {
		// Keeps letters, digits, apostrophes and whitespace, then drops a trailing 's, so
		// "company's," becomes "company".
		string = string.replaceAll("[^A-Za-z0-9\\'\\s]", "");
		if (string.endsWith("'s"))
			string = string.substring(0, string.length()-2);
		return string;
	}

	/**
	 * Ratios print as percentages; with no searches a pair divides 0.0 by 0 and prints NaN.
	 */
	public static void printSummary() {
		System.out.println();
		System.out.println("marker trees searched: " + _markerTreesSearched + "; found: " + _markerTreesFound + " (" + NumberFormat.getPercentInstance().format((double)_markerTreesFound/_markerTreesSearched) + ")");
		System.out.println("prev1 trees searched: " + _prev1TreesSearched + "; found: " + _prev1TreesFound + " (" + NumberFormat.getPercentInstance().format((double)_prev1TreesFound/_prev1TreesSearched) + ")");
		System.out.println("prev2 trees searched: " + _prev2TreesSearched + "; found: " + _prev2TreesFound + " (" + NumberFormat.getPercentInstance().format((double)_prev2TreesFound/_prev2TreesSearched) + ")");
	}


}
