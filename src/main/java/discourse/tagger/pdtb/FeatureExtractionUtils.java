/*
 * Static helpers that turn sentence text and parse trees into features for discourse tagging.
 * Plain word lists become bag-of-words vectors compared by cosine similarity, and stemmed
 * cross-argument word pairs are scored against per-marker pair tables from WordPairMgr. Parse
 * trees yield node sets and label paths between two nodes, and sentence text yields connective
 * spans from ConnectiveMgr. The lazily loaded marker list and the vector cache are shared static
 * state, and reset() clears both.
 */
package discourse.tagger.pdtb;

import discourse.connective.Connective;
import discourse.connective.ConnectiveMgr;
import discourse.mgr.WordNetMgr;
import discourse.mgr.WordPairMgr;
import discourse.sentenceReader.OriginalSentence;
import discourse.tagger.DiscourseTaggerEnv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import ob.nlp.syntax.SyntacticTree;
import ob.nlp.util.Porter;
import ob.util.Pair;
import ob.util.Utils;

public class FeatureExtractionUtils {

	private static final String WORD_PAIR_DIR = DiscourseTaggerEnv.getWordPairDir();
	private static final Collection<String> _stopWords = new HashSet<String>(Utils
			.readLines("config/stopwords"));
	/**
	 * When true, both sides of every word pair are Porter-stemmed before pair lookup and before
	 * the relation norm is counted, so the two stay consistent.
	 */
	private static boolean _stem = true;
	private static Collection<String> _markers;

	/**
	 * The marker list reloads on the next getMarkers call, and cached vectors are dropped by
	 * swapping in a new map.
	 */
	public static void reset() {
		_markers = null;
		_vectors = new HashMap<String[], Map<String, Double>>();
	}

	public static Collection<String> getMarkers() {
		if (_markers == null) {
			_markers = Utils.readLines("config/markers/markers");
		}
		return _markers;
	}

	/**
	 * Only the sentence words are lowercased, so marker words must already be lowercase to match.
	 * The caller must ensure i plus the marker length fits in the sentence, or indexing throws. An
	 * empty marker always matches.
	 */
	private static boolean matches(String[] markerWords, String[] sentenceWords, int i) {
		boolean matches = true;
		for (int j = 0; j < markerWords.length; j++) {
			if (!markerWords[j].equals(sentenceWords[i + j].toLowerCase())) {
				matches = false;
				break;
			}
		}
		return matches;
	}

	/**
	 * Scores 1 only when the sentence starts with the marker, e.g. marker {"as","a","result"}
	 * against "As a result , ..." gives 1. The length guard keeps matches from running past the
	 * sentence.
	 */
	public static double getMarkerFirstMatchScore(String[] markerWords, String[] sentenceWords) {
		if (markerWords.length > sentenceWords.length) {
			return 0;
		}
		return matches(markerWords, sentenceWords, 0) ? 1 : 0;
	}

	private static double getEuclideanNorm(Map<String, Double> vector) {
		double norm = 0;
		for (Double count : vector.values()) {
			norm += Math.pow(count, 2);
		}
		norm = Math.sqrt(norm);
		return norm;
	}

	private static double getDotProduct(Map<String, Double> vector1, Map<String, Double> vector2) {
		double dp = 0;
		for (String word : vector1.keySet()) {
			if (vector2.containsKey(word)) {
				dp += vector1.get(word) * vector2.get(word);
			}
		}
		return dp;
	}

	public static double getCosineSimilarity(Map<String, Double> vector1, Map<String, Double> vector2) {
		double dotProduct = getDotProduct(vector1, vector2);
		double norm1 = getEuclideanNorm(vector1);
		double norm2 = getEuclideanNorm(vector2);
		// An empty vector gives a zero norm and 0/0 is NaN, which is mapped to 0. For example,
		// {a:1,b:2} against {b:1} gives 2/(sqrt5*1), about 0.894.
		double similarity = dotProduct / (norm1 * norm2);
		if (Double.isNaN(similarity)) {
			similarity = 0;
		}
		return similarity;
	}

	/**
	 * Keys are arrays, which hash by identity, so two arrays with equal words are cached
	 * separately. Entries stay until reset().
	 */
	private static Map<String[], Map<String, Double>> _vectors = new HashMap<String[], Map<String, Double>>();

	public static Map<String, Double> getVector(String[] words) {
		if (!_vectors.containsKey(words)) { // cache the vector so it is not computed repeatedly
			Map<String, Double> vector = new HashMap<String, Double>();
			for (String token : words) {
				boolean hasLetter = false;
				for (char c : token.toCharArray()) {
					if (Character.isLetter(c)) {
						hasLetter = true;
						break;
					}
				}
				// A token counts only if it has at least one letter and its lowercase form is not
				// a stop word. The key keeps its case, so "42" is dropped and "Cat" and "cat" are
				// counted apart if neither is a stop word.
				if (hasLetter && !_stopWords.contains(token.toLowerCase())) {
					Double count = vector.get(token);
					if (count == null) {
						count = 0d;
					}
					count++;
					vector.put(token, count);
				}
			}
			// The cached map itself is returned, so a caller that changes it, for example with
			// addToVector, changes the cache too.
			_vectors.put(words, vector);
		}
		return _vectors.get(words);
	}

	/**
	 * Uses the same letter and stop-word filter as getVector, but adds counts into the given map
	 * in place.
	 */
	public static void addToVector(Map<String, Double> vector, String[] words) {
		for (String token : words) {
			boolean hasLetter = false;
			for (char c : token.toCharArray()) {
				if (Character.isLetter(c)) {
					hasLetter = true;
					break;
				}
			}
			if (hasLetter && !_stopWords.contains(token.toLowerCase())) {
				Double count = vector.get(token);
				if (count == null) {
					count = 0d;
				}
				count++;
				vector.put(token, count);
			}
		}
	}

	private static double getMarkerNorm(String marker) {
		return WordPairMgr.getMarkerNorm(WORD_PAIR_DIR, marker);
	}

	private static Map<String, Map<String, Double>> getPairs(String marker) {
		return WordPairMgr.getPairs(WORD_PAIR_DIR, marker);
	}

	/**
	 * Sums the capped pair scores over the stemmed cross product, then divides by relation norm
	 * times marker norm. The early zero returns prevent division by zero. For example, one pair
	 * scoring 35 is capped at 20, and with relation norm 2 and marker norm 10 the result is 1.0.
	 */
	public static double getMarkerWordPairSimilarity(String marker, String[] words1,
			String[] words2) {
		double markerNorm = getMarkerNorm(marker);
		if (markerNorm == 0) {
			return 0;
		}
		double relationNorm = getRelationNorm(words1, words2);
		if (relationNorm == 0) {
			return 0;
		}
		double score = 0;
		for (String word1 : words1) {
			if (_stem) {
				word1 = stem(word1);
			}
			if (getPairs(marker).containsKey(word1)) {
				for (String word2 : words2) {
					if (_stem) {
						word2 = stem(word2);
					}
					if (getPairs(marker).get(word1).containsKey(word2)) {
						double pairScore = getPairs(marker).get(word1).get(word2);
						// Each occurrence adds at most 20, so one strong pair cannot dominate the
						// sum.
						if (pairScore > 20) {
							pairScore = 20;
						}
						score += pairScore;
					}
				}
			}
		}
		double similarity = score / (relationNorm * markerNorm);
		return similarity;
	}

	/**
	 * Counts every (word1, word2) pair in the cross product and returns the Euclidean norm of the
	 * counts. Two copies of stem a against one b give the pair (a,b) count 2, so the norm is 2,
	 * while distinct stems a and c against b give sqrt2.
	 */
	private static double getRelationNorm(String[] arg1words, String[] arg2words) {
		Map<Pair<String>, Integer> pairs = new HashMap<Pair<String>, Integer>();
		for (String word1 : arg1words) {
			if (_stem) {
				word1 = stem(word1);
			}
			for (String word2 : arg2words) {
				if (_stem) {
					word2 = stem(word2);
				}
				Pair<String> pair = new Pair<String>(word1, word2);
				Integer count = pairs.get(pair);
				if (count == null) {
					count = 0;
				}
				count++;
				pairs.put(pair, count);
			}
		}
		double norm = 0;
		for (Integer count : pairs.values()) {
			norm += Math.pow(count, 2);
		}
		norm = Math.sqrt(norm);
		return norm;
	}

	/**
	 * Collects nodes recursively into a set. A null tree yields an empty set.
	 */
	public static Collection<SyntacticTree> getAllNodes(SyntacticTree tree) {
		Collection<SyntacticTree> nodes = new HashSet<SyntacticTree>();
		if (tree == null) {
			return nodes;
		}
		nodes.add(tree);
		for (SyntacticTree subTree : tree.getSubTrees()) {
			nodes.addAll(getAllNodes(subTree));
		}
		return nodes;
	}

	public static SyntacticTree getSubTree(SyntacticTree tree, String text) {
		if (tree == null) {
			return null;
		}
		return tree.findSubTree(text);
	}

	public static SyntacticTree getSubTree(SyntacticTree tree, String text, String prevContext) {
		if (tree == null) {
			return null;
		}
		return tree.findSubTreeWithContext(text, prevContext);
	}

	// Joins the path labels with ':' and collapses consecutive repeated labels.
	public static String compressPath(String path) {
		if (path == null) {
			return null;
		}
		// Splitting on either '<' or '>' drops direction, and equal neighbouring labels collapse,
		// so "NP<NP<PP>S" gives "NP:PP:S".
		String[] tokens = path.split("[\\<\\>]");
		String compressedPath = tokens[0];
		for (int i = 1; i < tokens.length; i++) {
			if (!tokens[i].equals(tokens[i - 1])) {
				compressedPath += ":" + tokens[i];
			}
		}
		return compressedPath;
	}

	public static String getPathTo(SyntacticTree markerTree, SyntacticTree node) {
		return getPathTo(markerTree, node, new HashSet());// remember the visited nodes
	}

	private static final String BADPATH = "BADPATH";

	// Shortest path through the tree, '<' going down to a child and '>' going up to the parent.
	private static String getPathTo(SyntacticTree current, SyntacticTree target,
			Collection<SyntacticTree> visited) {
		// The visited set is shared by every branch of one search, so each node is entered at most
		// once, children before the parent.
		visited.add(current);
		if (current.equals(target)) {
			// Reaching the target ends the path with its own label.
			return target.getPos();
		}
		// Paths are ordered only by label count, so paths of equal length compare equal and the
		// set keeps the first one added. Because children are tried first, "VP<NP" wins over
		// "VP>S".
		SortedSet<String> shortestPaths = new TreeSet<String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return pathLength(o1) - pathLength(o2);
			}

			private int pathLength(String path) {
				return path.split("[\\<\\>]").length;
			}
		});
		for (SyntacticTree subTree : current.getSubTrees()) {
			if (visited.contains(subTree)) {
				continue;
			}
			String path = getPathTo(subTree, target, visited);
			// Dead ends report BADPATH and are left out of the candidates.
			if (!path.contains(BADPATH)) {
				shortestPaths.add(current.getPos() + "<" + path);
			}
		}
		if (current.getParent() != null) {
			String path = getPathTo(current.getParent(), target, visited);
			if (!path.contains(BADPATH)) {
				shortestPaths.add(current.getPos() + ">" + path);
			}
		}
		if (shortestPaths.isEmpty()) {
			return BADPATH;
		}
		return shortestPaths.first();
	}

	/**
	 * Each word is followed by its WordNet synonyms, and duplicates are kept.
	 */
	public static String[] expandWords(String[] words) {
		List<String> expanded = new ArrayList<String>();
		for (String word : words) {
			expanded.add(word);
			expanded.addAll(WordNetMgr.getSynonyms(word));
		}
		return expanded.toArray(new String[expanded.size()]);
	}

	private static String stem(String word) {
		return Porter.stripAffixes(word);
	}

	/**
	 * Searches the lowercased text for each connective in ConnectiveMgr order. A span found
	 * earlier blocks any later match lying inside it, so list order decides which connective wins.
	 * After a hit the search resumes past its end, so overlapping hits of the same connective are
	 * skipped.
	 */
	public static List<Connective> getConnectives(OriginalSentence sentence) {
		List<Connective> connectives = new ArrayList<Connective>();
		String text = sentence.getText().toLowerCase();
		for (String connective : ConnectiveMgr.getConnectives()) {
			for (int index = text.indexOf(connective, 0); index > -1; index = text.indexOf(
					connective, index + connective.length())) {
				// A match needs non-word characters on both sides, so "so" inside "also" or
				// "so-called" is rejected, since hyphen and slash count as word characters.
				if ((index == 0 || !isWordCharacter(text.charAt(index - 1)))
						&& (index + connective.length() >= text.length() || !isWordCharacter(text.charAt(index
								+ connective.length())))
						&& !contained(index, index + connective.length(), connectives)) {
					connectives.add(new Connective(sentence, index, index + connective.length()));
				}
			}
		}
		return connectives;
	}

	/**
	 * Only full containment blocks a match, so a span that partly overlaps an earlier one is still
	 * added.
	 */
	private static boolean contained(int start, int end, List<Connective> sentenceConnectives) {
		Iterator<Connective> iterator = sentenceConnectives.iterator();
		while (iterator.hasNext()) {
			Connective previousConnective = iterator.next();
			if (previousConnective.getFromIndex() <= start && previousConnective.getToIndex() >= end) {
				return true;
			}
		}
		return false;
	}

	private static boolean isWordCharacter(char c) {
		return Character.isLetter(c) || Character.isDigit(c) || c == '-' || c == '/';
	}

}
