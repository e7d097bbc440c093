/*
 * Turns a Connective into binary features for a classifier, where each key present maps to 1.0.
 * Lexical features come from the connective text and its neighbouring words. The connective's
 * position is found by matching its first word in the whitespace-split sentence near its character
 * offset. Syntactic features come from the subtree that FeatureExtractionUtils finds for the
 * connective in the sentence's parse tree: its own, parent and sibling categories, the categories
 * of the neighbouring words' subtrees, and its path to the root. Static counters record how often
 * each subtree lookup succeeds, and printSummary reports them.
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

public class PdtbConnectiveFeatureExtractor implements FeatureExtractor<Connective>, Serializable {
  
    private static final long serialVersionUID = -8131517827930683395L;
    
    /**
     * These counters are static, so they accumulate over every extractor instance and every call,
     * and they are not part of the serialized form.
     */
    private static int _markerTreesFound=0;
    private static int _markerTreesSearched=0;
    private static int _prevTreesFound=0;
    private static int _prevTreesSearched=0;
    private static int _nextTreesFound=0;
    private static int _nextTreesSearched=0;
    
    @Override
    public Map<String, Double> features(Connective connective) {
        Map<String, Double> features = new HashMap<String, Double>();

        // first get simple features
        features.put(connective.getText(), 1.0);
        // Only the connective's first word is located. connectiveIndex is -1 when it cannot be
        // found, and that suppresses both the word-bigram features and the neighbour POS features
        // below.
        int connectiveIndex = getConnectiveIndex(getWords(connective.getSentence().getText()), connective.getText().split("\\s+"), connective);
        if (connectiveIndex != -1) {
            // Pairs the preceding word, or START at index 0, with the connective's first word,
            // giving for example "prev + C: START, But". The next line pairs that word with the
            // following word, or END.
            features.put("prev + C: "+listString(connectiveIndex==0 ? "START" : getWords(connective.getSentence().getText())[connectiveIndex-1], getWords(connective.getSentence().getText())[connectiveIndex]), 1.0);
            features.put("C + next: "+listString(getWords(connective.getSentence().getText())[connectiveIndex], connectiveIndex==getWords(connective.getSentence().getText()).length-1 ? "END" : getWords(connective.getSentence().getText())[connectiveIndex+1]), 1.0);
        }
            
        // second get more complex features based on the relation of the connective to the syntactic tree
        SyntacticTree markerTree = connectiveIndex > 0 ? FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), connective.getText(), getWords(connective.getSentence().getText())[connectiveIndex-1]) : FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), connective.getText());
        // Incremented on every call because the marker lookup above always runs; when
        // connectiveIndex is -1 or 0, that lookup uses the connective text alone.
        _markerTreesSearched++;
        if (markerTree != null) {
            _markerTreesFound++;
            
            if (connectiveIndex != -1) {
                if (connectiveIndex > 0) {
                    // The previous word's subtree is looked up with the word before it as context
                    // when such a word exists.
                    SyntacticTree prevTree = connectiveIndex > 1 
                                                ? FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), getWords(connective.getSentence().getText())[connectiveIndex-1], getWords(connective.getSentence().getText())[connectiveIndex-2])
                                                : FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), getWords(connective.getSentence().getText())[connectiveIndex-1]); 
                    _prevTreesSearched++;
                    if (prevTree != null) {
                        _prevTreesFound++;
                        features.put("prev POS: "+prevTree.getPos(), 1.0);
                        features.put("prev POS + C POS: "+prevTree.getPos()+"---"+markerTree.getPos(), 1.0);
                    }
                }
                if (connectiveIndex < getWords(connective.getSentence().getText()).length-1) {
                    SyntacticTree nextTree = FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), getWords(connective.getSentence().getText())[connectiveIndex+1], getWords(connective.getSentence().getText())[connectiveIndex]);
                    _nextTreesSearched++;
                    if (nextTree != null) {
                        _nextTreesFound++;
                        features.put("next POS: "+nextTree.getPos(), 1.0);
                        features.put("C POS + next POS: "+markerTree.getPos()+"---"+nextTree.getPos(), 1.0);
                    }
                }
            }
            features.put("Self Category: "+markerTree.getPos(), 1.0);
            // Requires the found subtree to have a parent, since getParent() is dereferenced
            // without a check.
            features.put("Parent Category: "+markerTree.getParent().getPos(), 1.0);
            features.put("Left Sibling Category: "+(markerTree.getLeftSibling() == null ? "NONE" : markerTree.getLeftSibling().getPos()), 1.0);
            features.put("Right Sibling Category: "+(markerTree.getRightSibling() == null ? "NONE" : markerTree.getRightSibling().getPos()), 1.0);
            // Searches the whole right-sibling subtree depth-first; a missing sibling gives false.
            if (hasPosInTree("VP", markerTree.getRightSibling())) {
                features.put("Right Sibling Contains a VP", 1.0);
            }
            // Added whenever the right sibling has at least one child, regardless of the
            // children's categories.
            if (markerTree.getRightSibling() != null && markerTree.getRightSibling().getSubTrees() != null && !markerTree.getRightSibling().getSubTrees().isEmpty()) {
                features.put("Right Sibling Contains a Trace", 1.0);
            }

            String pathToRoot = FeatureExtractionUtils.getPathTo(markerTree, connective.getSentence().getSyntacticTree());
            features.put("PATH_TO_ROOT: "+pathToRoot, 1.0);
            features.put("COMPRESSED_PATH_TO_ROOT: "+FeatureExtractionUtils.compressPath(pathToRoot), 1.0);
        }
        return features;
    }
    
    // returns true iff pos is the category of tree or any of its descendants
    private boolean hasPosInTree(String pos, SyntacticTree tree) {
        if (tree == null) {
             return false;
        }
        if (pos.equals(tree.getPos())) {
            return true;
        }
        for (SyntacticTree subtree : tree.getSubTrees()) {
            if (hasPosInTree(pos, subtree)) {
                return true;
            }
        }
        return false;
    }
    
    private String[] getWords(String text) {
        return text.split("\\s+");
    }
    
    /**
     * Tracks each word's start offset as the sum of the earlier word lengths plus one separator
     * each. This matches the sentence text only when words are separated by single spaces; the
     * tolerance of under five characters absorbs small drift. For "But then, he left" with
     * connective "then" at offset 4, word 1 "then," normalizes to "then" and starts at 4, giving
     * index 1. The first qualifying word wins.
     */
    private int getConnectiveIndex(String[] words, String[] connectiveWords, Connective connective) {
        int charCount = 0;
        for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {
            if (normalize(words[wordIndex]).equals(normalize(connectiveWords[0]))) {
                // make sure the character indices match up
                if (Math.abs(charCount - connective.getFromIndex()) < 5) {  // fuzzy match on the character offset
                    return wordIndex;
                }
            }
            charCount += words[wordIndex].length()+1;
        }
        System.out.println("WARNING: couldn't find connective index for "+connective+" in "+Arrays.toString(words));
        return -1;
    }
    
    /**
     * Joins the arguments with ", " and cuts off the trailing two characters, so at least one
     * argument is required.
     */
    private String listString(String... strs) {
        String list = "";
        for (String str : strs) {
            list += str+", ";
        }
        return list.substring(0, list.length()-2);
    }
    
    /**
     * Strips every character except ASCII letters, digits, apostrophes and whitespace, then
     * removes one trailing "'s"; "company's," becomes "company". Case is kept.
     */
    private String normalize(String string) {
        string = string.replaceAll("[^A-Za-z0-9\\'\\s]", "");
        if (string.endsWith("'s")) {
            string = string.substring(0, string.length()-2);
        }
        return string;
    }
    
    /**
     * Prints each found/searched ratio as a percentage in the default locale; for example, 3 found
     * of 4 searched prints 75%.
     */
    public static void printSummary() {
        System.out.println();
        System.out.println("marker trees searched: "+_markerTreesSearched+"; found: "+_markerTreesFound+" ("+NumberFormat.getPercentInstance().format((double)_markerTreesFound/_markerTreesSearched)+")");
        System.out.println("prev trees searched: "+_prevTreesSearched+"; found: "+_prevTreesFound+" ("+NumberFormat.getPercentInstance().format((double)_prevTreesFound/_prevTreesSearched)+")");
        System.out.println("next trees searched: "+_nextTreesSearched+"; found: "+_nextTreesFound+" ("+NumberFormat.getPercentInstance().format((double)_nextTreesFound/_nextTreesSearched)+")");
    }
}
