/*
 * Builds the features a LingPipe chain CRF uses to tag each pair of adjacent sentences in a
 * document. extract wraps the token list and tags in a SimpleChainCrfFeatures. Its nodeFeatures
 * draws on lexical, shared-word, syntactic-angle, paragraph, topic-centrality and connective cues,
 * and its edgeFeatures looks only at the previous tag. A static cache, keyed by token list,
 * position and feature name, holds marker word-pair similarities. It is read from a file under the
 * working directory when the class loads and written back only when saveCache is called. One
 * connective classifier is loaded on first use and shared by every features object.
 */
package discourse.tagger.pdtb;

import com.aliasi.crf.ChainCrfFeatureExtractor;
import com.aliasi.crf.ChainCrfFeatures;
import com.aliasi.util.AbstractExternalizable;

import discourse.connective.Connective;
import discourse.env.Env;
import discourse.sentenceReader.OriginalSentence;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ob.nlp.classifier.Classifier;
import ob.nlp.classifier.lingpipe.LingPipeLogisticClassifier;
import ob.nlp.syntax.SyntacticTree;
import ob.util.Pair;

public class PdtbAdjacentSentenceFeatureExtractor implements 
  ChainCrfFeatureExtractor<Pair<OriginalSentence>>, Serializable {

  private static final long serialVersionUID = 3879878762004982301L;
  private static final String CACHE_FILE = Env.getWorkingDir() + "/cache";
  /**
   * Nested map from token list to position to feature name to value. It is null when loading
   * fails, and putInCache then creates it. It must stay declared after CACHE_FILE, because static
   * initializers run in textual order and loadCache reads that path.
   */
  private static HashMap<List<Pair<OriginalSentence>>, 
    HashMap<Integer, HashMap<String, Double>>> _cache = loadCache();
 
  /**
   * Static, so it is not part of the serialized extractor; getConnectiveClassifier fills it on
   * first use.
   */
  private static Classifier<Connective> _connectiveClassifier;
  
  /**
   * Each call builds a fresh features object, so the centroid behind the topic-centrality features
   * is recomputed for every sequence.
   */
  @Override
  public ChainCrfFeatures<Pair<OriginalSentence>> extract(List<Pair<OriginalSentence>> tokens, List<String> tags) {
    return new SimpleChainCrfFeatures(tokens, tags);
  }
  
  static class SimpleChainCrfFeatures 
  extends ChainCrfFeatures<Pair<OriginalSentence>> { 
    
    private List<Pair<OriginalSentence>> _tokens;
    /**
     * Bag of words over every sentence in this sequence, built lazily by getCentroid and kept for
     * all positions.
     */
    private Map<String,Double> _centroid;
    
    public SimpleChainCrfFeatures(List<Pair<OriginalSentence>> tokens,
        List<String> tags) {
            
      super(tokens, tags);
      _tokens = tokens;
    }

    /**
     * Most features are 1.0 indicators, with counts and scores for the rest; a later put with the
     * same key overwrites the earlier value.
     */
    public Map<String,Double> nodeFeatures(int n) {
      
      Map<String,Double> features = new HashMap<String,Double>();
      Pair<OriginalSentence> sentences = token(n);
      String[] words1 = getWords(sentences.getFirst());
      String[] words2 = getWords(sentences.getSecond());
      // The expanded word forms feed only the shared-word features; every other feature uses the
      // plain words.
      String[] expandedWords1 = FeatureExtractionUtils.expandWords(words1);
      String[] expandedWords2 = FeatureExtractionUtils.expandWords(words2);

      SyntacticTree tree1 = token(n).getFirst().getSyntacticTree();
      SyntacticTree tree2 = token(n).getSecond().getSyntacticTree();
      
      // Word unigram features for each sentence.
      for (int i = 0; i < words1.length; i++) {
        features.put("WORD_SENTENCE1_" + words1[i], 1.0);
      }
      
      for (int i = 0; i < words2.length; i++) {
        features.put("WORD_SENTENCE2_" + words2[i], 1.0);
      }
      
      // Word bigram features for each sentence.
      for (int i = 0; i < words1.length - 1; i++) {
        features.put("BIGRAM_SENTENCE1_" + words1[i] + ":" + words1[i + 1], 1.0);
      }
      
      for (int i = 0; i < words2.length - 1; i++) {
        features.put("BIGRAM_SENTENCE2_" + words2[i] + ":" + words2[i + 1], 1.0);
      }
      
      // Shared word features.
      double totalShared = 0;
      // Every matching pair counts, so repeats multiply: "the" twice in sentence 1 and three times
      // in sentence 2 adds 6 to SHARED_WORDS but sets SHARED_WORD_the once.
      for (String word1 : expandedWords1){
        for (String word2 : expandedWords2) {
          if (word1.equals(word2)) {
            totalShared += 1.0;
            features.put("SHARED_WORD_" + word1, 1.0);
          }
        }
      }
      features.put("SHARED_WORDS", totalShared);
      
      // First word of each sentence.
      if (words1.length > 0) {
        features.put("FIRST_WORD_SENTENCE1_" + words1[0], 1.0);
      }
      
      if (words2.length > 0) {
        features.put("FIRST_WORD_SENTENCE2_" + words2[0], 1.0);
      }

      // Word pair similarity per marker, cached.
      for (String marker : FeatureExtractionUtils.getMarkers()) {
        String featureName = "WORD_PAIR_SIMILAITY_" + marker;
        // The cache key includes the whole token list and n, so a value computed in one run is
        // reused when the same sequence is seen again; null means compute it and store it.
        Double similarity = getFromCache(_tokens, n, featureName);
        if (similarity == null) {
          similarity = FeatureExtractionUtils.getMarkerWordPairSimilarity(marker, 
            words1, words2);
          putInCache(_tokens, n, featureName, similarity);
        }
        features.put(featureName, similarity);      
      }
      
      // Syntactic angle.
      Collection<String> arg1Angles = new HashSet<String>();
      // A missing parse tree simply contributes no angle features for that sentence.
      if (tree1 != null) {
        for (SyntacticTree node : FeatureExtractionUtils.getAllNodes(tree1)) {
          for (String angle : getSyntacticAngles(node)) {
            features.put("ANGLE_SENTENCE1_" + angle, 1.0);
            arg1Angles.add(angle);
          }
        }
        
      }
      
      if (tree2 != null) {
        for (SyntacticTree node : FeatureExtractionUtils.getAllNodes(tree2)) {
          for (String angle : getSyntacticAngles(node)) {
            features.put("ANGLE_SENTENCE2_" + angle, 1.0);
            // ANGLE_SHARED is set only for angles of sentence 2 that also occurred anywhere in
            // sentence 1.
            if (arg1Angles.contains(angle)) {
              features.put("ANGLE_SHARED_" + angle, 1.0);
            }
          }
        }
      }

      features.put("PARAGRAPH_SPLIT", (sentences.getSecond().isNewParagraph()) ? 1.0 : 0.0);
      // Counts the sentence pairs in the whole sequence, not the words in this sentence, so
      // documents with at most three sentences set it.
      features.put("SHORT_POST", (numTokens() < 3) ? 1.0 : 0.0);      
      features.put("PARAGRAPH_LENGTH_1", (getParagraphLength(n) == 1) ? 1.0 : 0.0);
      
      // Topic centrality features.
      double centrality1 = getTopicCentrality(words1);
      features.put("TOPIC_CENTRALITY_SENTENCE1", centrality1);
      
      double centrality2 = getTopicCentrality(words2);
      features.put("TOPIC_CENTRALITY_SENTENCE2", centrality2);
      
      // intersect keeps the sentence 1 word once for each case-insensitive match, so repeated
      // words weigh more in the pair vector.
      double centralityPair = getTopicCentrality(intersect(words1, words2));
      features.put("TOPIC_CENTRALITY_SENTENCE_PAIR", centralityPair);

      // Raw whitespace-split words are needed here because the connective's character offset
      // refers to the unnormalized text.
      String[] dirtyWords1 = getDirtyWords(sentences.getFirst());
      String[] dirtyWords2 = getDirtyWords(sentences.getSecond());

      // Connectives in sentence 1.
      for (Connective connective : FeatureExtractionUtils.getConnectives(sentences.getFirst())) {
        
        // Only candidates the classifier labels "Y" get the connective, context and path features;
        // the FIRST_MARKER score below is added for every candidate.
        Classifier<Connective> classifier = getConnectiveClassifier();
        String result = classifier.classify(connective);      
        
        if (result.equals("Y")) {
          
          features.put("DISCOURSE_CONNECTIVE_SENTENCE1: " + connective.getText(), 1.0);

          String[] connectiveWords = connective.getText().split("\\s+");
          int connectiveIndex = getConnectiveIndex(dirtyWords1, connectiveWords, connective);
          
          if (connectiveIndex != -1) {
            String prev = ((connectiveIndex == 0) ? "START" : dirtyWords1[connectiveIndex - 1]);
            features.put("SENTENCE1 prev + C: " + prev + "__" + connective.getText(), 1.0);
          }
          
          // If a word precedes the connective, it is passed to getSubTree as well. A connective at
          // index 0, or one that was not found (-1), uses the two-argument lookup.
          SyntacticTree markerTree = (connectiveIndex > 0)?
            FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), 
            connective.getText(), dirtyWords1[connectiveIndex - 1]) : 
            FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), 
            connective.getText());
          
          if (markerTree != null) {
              String pathToRoot = FeatureExtractionUtils.getPathTo(markerTree, connective.getSentence().getSyntacticTree());
              features.put("SENTENCE1 PATH_TO_ROOT: " + connective.getText() + " -- " + pathToRoot, 1.0);
              features.put("SENTENCE1 COMPRESSED_PATH_TO_ROOT: " + 
                connective.getText() + " -- " + FeatureExtractionUtils.compressPath(pathToRoot), 1.0);
          }
        }

        // The marker is lowercased before its words are matched against the normalized words of
        // sentence 1.
        String marker = connective.getText().toLowerCase();
        String[] markerWords = marker.split("\\s+");
        double sentence1FirstScore = 
          FeatureExtractionUtils.getMarkerFirstMatchScore(markerWords, words1);
        features.put("FIRST_MARKER_SENTENCE1_" + marker, sentence1FirstScore);        
      
      }
      
      // Connectives in sentence 2.
      for (Connective connective : FeatureExtractionUtils.getConnectives(sentences.getSecond())) {
        
        Classifier<Connective> classifier = getConnectiveClassifier();
        String result = classifier.classify(connective);      
        
        if (result.equals("Y")) {
          
          features.put("DISCOURSE_CONNECTIVE_SENTENCE2: " + connective.getText(), 1.0);

          String[] connectiveWords = connective.getText().split("\\s+");
          int connectiveIndex = getConnectiveIndex(dirtyWords2, connectiveWords, connective);
          
          if (connectiveIndex != -1) {
            String prev = ((connectiveIndex == 0) ? "START" : dirtyWords2[connectiveIndex - 1]);
            features.put("SENTENCE2 prev + C: " + prev + "__" + connective.getText(), 1.0);
          }
          
          SyntacticTree markerTree = (connectiveIndex > 0)?
            FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), 
            connective.getText(), dirtyWords2[connectiveIndex - 1]) : 
            FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(), 
            connective.getText());
            
          if (markerTree != null) {
              String pathToRoot = FeatureExtractionUtils.getPathTo(markerTree, connective.getSentence().getSyntacticTree());
              features.put("SENTENCE2 PATH_TO_ROOT: " + connective.getText() + " -- " + pathToRoot, 1.0);
              features.put("SENTENCE2 COMPRESSED_PATH_TO_ROOT: " + 
                connective.getText() + " -- " + FeatureExtractionUtils.compressPath(pathToRoot), 1.0);
          }                    
        }
        
        String marker = connective.getText().toLowerCase();
        String[] markerWords = marker.split("\\s+");
        double sentence2FirstScore = 
          FeatureExtractionUtils.getMarkerFirstMatchScore(markerWords, words2);
        features.put("FIRST_MARKER_SENTENCE2_" + marker, sentence2FirstScore);
        
      }

      return features;
    }
    
    /* 
     * This returns the words in a sentence before normalization of / expansion of 
     * contractions etc
     */
    private String[] getDirtyWords(OriginalSentence s) {
    
      return s.getText().split("\\s+");
      
    }

    /* Returns the index of the word where the connective starts, matched by its
       first word and an approximate character offset, or -1 if not found. */
    private int getConnectiveIndex(String[] dirtyWords, 
                                   String[] connectiveWords, 
                                   Connective c) {
    
      // startIndex estimates the character offset of word i by assuming a single space between
      // words: "But then he" gives offsets 0, 4 and 9. A word matches if it equals the
      // connective's first word after normalize and lies within 4 characters of getFromIndex. The
      // first such word wins.
      int startIndex = 0;
      for (int i = 0; i < dirtyWords.length; i++) {      
        if (normalize(dirtyWords[i]).equals(normalize(connectiveWords[0])) && 
            Math.abs(startIndex - c.getFromIndex()) < 5) {
          return i;
        }      
        startIndex += dirtyWords[i].length() + 1;
      }
      System.out.println("WARNING: couldn't find connective index for " 
                         + c + " in " + Arrays.toString(dirtyWords));
      return -1;
    
    }
    
    /**
     * Keeps only letters, digits, apostrophes and whitespace, then drops a trailing 's: "Bush's,"
     * becomes "Bush".
     */
    private String normalize(String s) {
      
      s = s.replaceAll("[^A-Za-z0-9\\'\\s]", "");
      if (s.endsWith("'s")) {
        s = s.substring(0, s.length() - 2);
      }
      
      return s;
      
    }
    
    /**
     * Compares every pair of words, so the result can hold the same word several times.
     */
    private String[] intersect(String[] words1, String[] words2) {
      
      List<String> words = new ArrayList<String>();
      
      for (String word1 : words1) {
        for (String word2 : words2) {
          if (word1.toLowerCase().equals(word2.toLowerCase())) {
            words.add(word1);
          }
        }
      }
      
      return words.toArray(new String[words.size()]);
      
    }
    
    /**
     * A leaf yields one angle, parent{leaf, or none at the root. An inner node yields
     * left}node{right for each pair of adjacent children: S over NP, VP and "." gives NP}S{VP and
     * VP}S{.; a node with one child gives none.
     */
    private Collection<String> getSyntacticAngles(SyntacticTree node) {
      
      Collection<String> angles = new ArrayList<String>();
      if (node.getSubTrees() == null || node.getSubTrees().isEmpty()) {
        if (node.getParent() != null) {
          angles.add(node.getParent().getPosOrText() + "{" + node.getPosOrText());
        }
        return angles;
      }
      for (int i = 1; i < node.getSubTrees().size(); i++) {
        angles.add(node.getSubTrees().get(i - 1).getPosOrText() + "}" + node.getPosOrText() + "{" +
          node.getSubTrees().get(i).getPosOrText());
      }
      
      return angles;
    }
    
    /**
     * The number of sentences in the paragraph of token n's first sentence. start is the nearest
     * position at or before n whose first sentence opens a paragraph. end is the first break after
     * that sentence, or the sentence count. For example, with start 3 and a break in token 6's
     * second sentence, end is 7 and the result is 7-3=4.
     */
    private int getParagraphLength(int n) {
      
      // start stays 0 when no earlier first sentence opens a paragraph. end defaults to
      // numTokens()+1 because n adjacent pairs span n+1 sentences.
      int start = 0, end = numTokens() + 1;
      
      // Find previous paragraph split.
      for (int i = n; i >= 0; i--) {
        if (token(i).getFirst().isNewParagraph()) {
          start = i;
          break;
        }
      }
      
      // Find next paragraph split.
      for (int i = n; i < numTokens(); i++) {
        if (token(i).getSecond().isNewParagraph()) {
          end = i + 1;
          break;
        }
      }
      return end - start;
    }
    
    /**
     * Cosine similarity between the words' vector and the centroid of the whole sequence.
     */
    private double getTopicCentrality(String[] words) {

      Map<String,Double> vector = FeatureExtractionUtils.getVector(words);
      Map<String,Double> centroid = getCentroid();
      return FeatureExtractionUtils.getCosineSimilarity(vector, centroid);
    }
    
    /**
     * Pair i's second sentence is pair i+1's first, so the first sentence of pair 0 is added once
     * and every pair then adds only its second sentence.
     */
    private Map<String,Double> getCentroid() {
      
      if (_centroid == null) {
        Map<String,Double> vector = new HashMap<String,Double>();
        for (int i = 0; i < super.numTokens(); i++) {
          Pair<OriginalSentence> sentences = token(i);
          String[] words1 = getWords(sentences.getFirst());
          String[] words2 = getWords(sentences.getSecond());
          if (i == 0) {
            // Make sure we don't add the first sentence many times over.
            FeatureExtractionUtils.addToVector(vector, words1);
          }
          FeatureExtractionUtils.addToVector(vector, words2);
        }
        _centroid = vector;
      }
      return _centroid;
    }
    
    /**
     * Depends only on the tag at the earlier position k, both as a whole and by its class prefix.
     */
    public Map<String,Double> edgeFeatures(int n, int k) {
      Map<String,Double> features = new HashMap<String,Double>();
      features.put("PREV_TAG_" + tag(k), 1.0);
      features.put("PREV_TAG_CLASS_" + getClass(tag(k)), 1.0);
      return features;
    }
    
    /**
     * Returns the text before the first dot: "Comparison.Contrast" gives "Comparison"; a tag
     * without a dot is returned unchanged.
     */
    private String getClass(String tag) {
      if (tag.contains(".")) {
        return tag.substring(0, tag.indexOf("."));
      }
      return tag;
    }
    
    /**
     * Splits "'s" off as its own token, strips all other punctuation (the apostrophe too) and
     * collapses whitespace: "John's car." becomes [John, s, car].
     */
    private String[] getWords(OriginalSentence s) {
    
      String text = s.getText();
      text = text.replaceAll("\\'s", " 's");
      text = text.replaceAll("[^A-Za-z0-9\\s]", "");
      text = text.replaceAll("\\s+", " ");
      return text.split("\\s");
      
    }
  }
  
  /**
   * Creates each missing level of the nested map on demand; a value already stored under the same
   * name is overwritten.
   */
  private static void putInCache(List<Pair<OriginalSentence>> tokens, 
    int n, String name, Double value) {
    
    if (_cache == null) {
      _cache = new HashMap<List<Pair<OriginalSentence>>, 
        HashMap<Integer, HashMap<String, Double>>>();
    }
    
    if (_cache.get(tokens) == null) {
      _cache.put(tokens, new HashMap<Integer, HashMap<String, Double>>());
    }
    
    if (_cache.get(tokens).get(n) == null) {
      _cache.get(tokens).put(n, new HashMap<String, Double>());
    }
    
    _cache.get(tokens).get(n).put(name, value);
    
  }
  
  /**
   * Returns null as soon as any level is missing, which callers read as "not cached yet".
   */
  private static Double getFromCache(List<Pair<OriginalSentence>> tokens, 
    int n, String name) {
    
    if (_cache == null) {
      return null;
    }
    
    if (_cache.get(tokens) == null) {
      return null;
    }
    
    if (_cache.get(tokens).get(n) == null) {
      return null;
    }
    
    return _cache.get(tokens).get(n).get(name);
    
  }
  
  /**
   * The cast checks only that the object is a HashMap; its generic types are not verified. A
   * missing file, an unreadable file or a failed cast prints a message and leaves the cache null.
   */
  @SuppressWarnings("unchecked")
  private static HashMap<List<Pair<OriginalSentence>>, 
    HashMap<Integer, HashMap<String, Double>>> loadCache() {
    
    File cacheFile = new File(CACHE_FILE);
    try {
      return (HashMap<List<Pair<OriginalSentence>>, 
        HashMap<Integer, HashMap<String, Double>>>) 
        AbstractExternalizable.readObject(cacheFile);
      
    } catch (Exception e) {
      System.out.println("\nFAILED TO LOAD CACHE FROM FILE!!");
    }
    
    return null;
  }
  
  /**
   * Nothing persists unless this is called. It does nothing when there is no cache, and a write
   * failure is only printed.
   */
  public static void saveCache() {
    
    if (_cache == null) {
      return;
    }
    
    File cacheFile = new File(CACHE_FILE);
    System.out.println("\nSaving cache to file=" + cacheFile);
    try {                 
      AbstractExternalizable.serializeTo(_cache, cacheFile);
    } catch (IOException e) {
      System.out.println("\nFAILED TO SAVE CACHE TO FILE!!");
    }
    
  }
  
  /**
   * The model file name comes from Env, and the model is loaded when the first connective
   * candidate is classified.
   */
  private static Classifier<Connective> getConnectiveClassifier() {
    
    if (_connectiveClassifier == null) {
      _connectiveClassifier = loadClassifier(Env.getModelFileName("connective_classifier"));
    }
    return _connectiveClassifier;
    
  }
  
  /**
   * A model that fails to load throws a RuntimeException, so feature extraction stops at the first
   * connective rather than continuing without a classifier.
   */
  private static <T> Classifier<T> loadClassifier(String modelFileName) {
    
    LingPipeLogisticClassifier<T> classifier = new LingPipeLogisticClassifier<T>();
    if (!classifier.load(modelFileName)) {
      throw new RuntimeException("Cannot load classifier model " + modelFileName + "!");
    }
    return classifier;
    
  }
}
