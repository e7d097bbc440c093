/*
 * Records, for a sentence or a pair of sentences, the list it belongs to and its position in that
 * list, so later code can reach its neighbours. All four maps are static and shared by every
 * caller, and keys are found through their equals and hashCode.
 */
package discourse.sentenceReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ob.util.Pair;

public class SentenceContextMgr {

    private static Map<OriginalSentence, List<OriginalSentence>> _map =
        new HashMap<OriginalSentence, List<OriginalSentence>>();
    private static Map<Pair<OriginalSentence>, List<Pair<OriginalSentence>>> _pairMap = 
        new HashMap<Pair<OriginalSentence>, List<Pair<OriginalSentence>>>();
    private static Map<OriginalSentence, Integer> _indexMap =
        new HashMap<OriginalSentence, Integer>();
    private static Map<Pair<OriginalSentence>, Integer> _pairIndexMap = 
        new HashMap<Pair<OriginalSentence>, Integer>();

    /**
     * Registering a key again replaces both its list and its index.
     */
    public static void setContext(OriginalSentence sentence, 
            List<OriginalSentence> sentences, int index) {
        _map.put(sentence, sentences);
        _indexMap.put(sentence, index);
    }
    
    public static void setContext(Pair<OriginalSentence> pair, 
            List<Pair<OriginalSentence>> pairs, int index) {
        _pairMap.put(pair, pairs);
        _pairIndexMap.put(pair, index);
    }
    
    public static List<Pair<OriginalSentence>> getContext(Pair<OriginalSentence> pair) {
        return _pairMap.get(pair);
    }
    
    /**
     * Valid only after setContext for this key; an unknown key yields null, and unboxing it throws
     * NullPointerException.
     */
    public static int getIndex(Pair<OriginalSentence> pair) {
        return _pairIndexMap.get(pair);
    }
    
    public static int getIndex(OriginalSentence sentence) {
        return _indexMap.get(sentence);
    }
    
    /**
     * Returns null for a sentence never registered.
     */
    public static List<OriginalSentence> getContext(OriginalSentence sentence) {
        return _map.get(sentence);
    }
}
