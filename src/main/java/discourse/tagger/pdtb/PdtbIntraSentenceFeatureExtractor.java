/*
 * Supplies LingPipe chain-CRF features in which each token of the chain is a whole sentence and
 * the tags label sentence-level relations. Node features come from connectives found in the
 * sentence. A connective contributes only when the connective classifier answers "Y", and then
 * adds its text, its predicted position, its neighbouring words and its syntactic context in the
 * parse tree. Edge features record the previous tag, or a paragraph marker when the current
 * sentence starts a paragraph. Both classifiers are loaded lazily from model files named through
 * Env and are shared statically, and a static map is read from the working directory when the
 * class loads and can be written back with saveCache.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ob.nlp.classifier.Classifier;
import ob.nlp.classifier.lingpipe.LingPipeLogisticClassifier;
import ob.nlp.syntax.SyntacticTree;

public class PdtbIntraSentenceFeatureExtractor 
implements ChainCrfFeatureExtractor<OriginalSentence>, Serializable {
  private static final long serialVersionUID = -1746696736382286839L;
  private static final String CACHE_FILE = Env.getWorkingDir() + "/cache-intra";
  /**
   * Filled when the class loads; CACHE_FILE is declared above it, so the path is already set when
   * loadCache runs. A missing or unreadable file leaves this null.
   */
  private static HashMap<List<OriginalSentence>,HashMap<Integer,HashMap<String,Double>>>
  _cache = loadCache();
  /**
   * Loaded on first use by its getter and kept for the life of the class, so every feature
   * extractor shares one model instance.
   */
  private static Classifier<Connective> _connectiveClassifier;
  private static Classifier<Connective> _positionClassifier;

  /**
   * Only wraps the chain; the CRF asks the returned object for node and edge features position by
   * position.
   */
  @Override
  public ChainCrfFeatures<OriginalSentence> extract(List<OriginalSentence> tokens,
      List<String> tags) {
    return new SimpleChainCrfFeatures(tokens, tags);
  }

  static class SimpleChainCrfFeatures extends ChainCrfFeatures<OriginalSentence> {
      public SimpleChainCrfFeatures(List<OriginalSentence> tokens, List<String> tags) {
          super(tokens,tags);
      }

      @Override
      public Map<String, Double> nodeFeatures(int position){
        Map<String, Double> features = new HashMap<String, Double>();
        OriginalSentence sentence = this.token(position);
        // These cleaned words are used to locate the connective and read its neighbours; their
        // offsets are only approximations of the original text.
        String[] words = getWords(sentence);
        for (Connective connective : FeatureExtractionUtils.getConnectives(sentence)) {
          Classifier<Connective> connectiveClassifier = getConnectiveClassifier();
          String connectiveResult = connectiveClassifier.classify(connective);
          // Connectives the classifier rejects add nothing, so a sentence with no accepted
          // connective gets an empty feature map.
          if (connectiveResult.equals("Y")) {
            features.put("DISCOURSE_CONNECTIVE: " + connective.getText(), 1.0);
            Classifier<Connective> positionClassifier = getPositionClassifier();
            String positionResult = positionClassifier.classify(connective);
            features.put("DISCOURSE_CONNECTIVE + POSITION: " + connective.getText() + "_" + positionResult, 1.0);
            String[] connectiveWords = connective.getText().split("\\s+");
            // A result of -1 skips the neighbour-word features and makes the tree lookup below use
            // the connective text alone.
            int connectiveIndex = getConnectiveIndex(words, connectiveWords, connective);
            if (connectiveIndex != -1) {
              // START and END are used at the sentence edges. Example: for words [But, the,
              // market] and the connective "But" at index 0, prev is START and next is "the".
              String prev = connectiveIndex == 0 ? "START" : words[connectiveIndex-1];
              features.put("prev + C: " + prev + "__" + connective.getText(), 1.0);
              String next = connectiveIndex == words.length-1 ? "END" : words[connectiveIndex+1];
              features.put("next + C: " + next + "__" + connective.getText(), 1.0);
            }
            // When a preceding word is known, it is passed to the subtree lookup along with the
            // connective text.
            SyntacticTree markerTree = connectiveIndex > 0
                ? FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(),
                    connective.getText(), words[connectiveIndex - 1])
                : FeatureExtractionUtils.getSubTree(connective.getSentence().getSyntacticTree(),
                    connective.getText());
            if (markerTree != null) {
              String marker = connective.getText();
              features.put("Self Category -- " + marker + " -- " + markerTree.getPos(), 1.0);
              features.put("Parent Category -- " + marker + " -- " + markerTree.getParent().getPos(), 1.0);
              features.put("Left Sibling Category -- " + marker + " -- " +
                 (markerTree.getLeftSibling() == null ? "NONE" : markerTree.getLeftSibling().getPos()), 1.0);
              features.put("Right Sibling Category -- " + marker + " -- " +
                 (markerTree.getRightSibling() == null ? "NONE" : markerTree.getRightSibling().getPos()), 1.0);
              // The path from the marker node to the sentence root yields two features: the full
              // path and its compressed form.
              String pathToRoot = FeatureExtractionUtils.getPathTo(markerTree, connective.getSentence().getSyntacticTree());
              features.put("PATH_TO_ROOT -- " + marker + " -- " + pathToRoot, 1.0);
              features.put("COMPRESSED_PATH_TO_ROOT -- " + marker + " -- " + FeatureExtractionUtils.compressPath(pathToRoot), 1.0);
            }
          }
        }
        return features;
      }

      // Finds the word matching the connective's first word whose character offset
      // lies close to the connective's start offset.
      private int getConnectiveIndex(String[] words, String[] connectiveWords,
          Connective connective) {
        // startIndex estimates each word's character offset, assuming one separator between words.
        // Because punctuation was removed, this can drift from real offsets, so a gap below 5 is
        // accepted. Example: for [He, said, that] the estimates are 0, 3 and 8, and "that" with
        // fromIndex 10 matches at i=2 since |8−10| is 2.
        int startIndex = 0;
        for (int i=0; i<words.length; ++i) {
          if (normalize(words[i]).equals(normalize(connectiveWords[0]))
              && Math.abs(startIndex - connective.getFromIndex()) < 5) {
            return i;
          }
          startIndex += words[i].length() + 1;
        }
        System.out.println("WARNING: couldn't find connective index for " + connective + " in " + Arrays.toString(words));
        return -1;
      }

      private String normalize(String word) {
        // Keeps letters, digits, apostrophes and whitespace, then drops a trailing "'s"; for
        // example "company's" becomes "company" and "U.S." becomes "US".
        word = word.replaceAll("[^A-Za-z0-9\\'\\s]", "");
        if (word.endsWith("'s")) {
          word = word.substring(0, word.length()-2);
        }
        return word;
      }

      @Override
      public Map<String, Double> edgeFeatures(int n, int k){
          Map<String, Double> features = new HashMap<String, Double>();
          features.put("PREV_TAG_" + tag(k, n), 1.0);
          return features;
      }

      /**
       * When sentence n opens a paragraph, the previous tag is replaced by "newparagraph", so
       * every transition across a paragraph boundary shares one feature.
       */
      private String tag(int k, int n) {
        if (this.token(n).isNewParagraph()) {
          return "newparagraph";
        } else {
          return this.tag(k);
        }
      }

      /**
       * Example: "The firm's profit, up 5%." becomes "The firm 's profit, up 5%.", then "The firm
       * s profit up 5", and splits into [The, firm, s, profit, up, 5]. Leading whitespace would
       * give an empty first word.
       */
      private String[] getWords(OriginalSentence sentence) {
        String text = sentence.getText();
        text = text.replaceAll("\\'s", " 's");
        text = text.replaceAll("[^A-Za-z0-9\\s]", "");
        text = text.replaceAll("\\s+", " ");
        return text.split("\\s");
      }
  }

  /**
   * Any failure, including a missing file, is reported on standard output and yields null; the
   * cast is unchecked.
   */
  private static HashMap<List<OriginalSentence>,HashMap<Integer,HashMap<String,Double>>> loadCache() {
    File cacheFile = new File(CACHE_FILE);
    try {
      return (HashMap<List<OriginalSentence>,HashMap<Integer,HashMap<String,Double>>>)
          AbstractExternalizable.readObject(cacheFile);
    } catch (Exception e) {
      System.out.println("\nFAILED TO LOAD CACHE FROM FILE!!");
      return null;
    }
  }

  /**
   * Does nothing when no cache was loaded; write failures are only printed.
   */
  public static void saveCache() {
    if (_cache == null) return;
    File cacheFile = new File(CACHE_FILE);
    System.out.println("\nSaving cache to file=" + cacheFile);
    try {
      AbstractExternalizable.serializeTo(_cache, cacheFile);
    } catch (IOException e) {
      System.out.println("\nFAILED TO SAVE CACHE TO FILE!!");
    }
  }

  private static Classifier<Connective> getConnectiveClassifier() {
    if (_connectiveClassifier == null) {
      _connectiveClassifier = loadClassifier(Env.getModelFileName("connective_classifier"));
    }
    return _connectiveClassifier;
  }

  private static Classifier<Connective> getPositionClassifier() {
    if (_positionClassifier  == null) {
      _positionClassifier = loadClassifier(Env.getModelFileName("position_classifier"));
    }
    return _positionClassifier;
  }

  /**
   * A model that fails to load throws at once, so the first feature extraction fails instead of
   * running without a classifier.
   */
  private static <T> Classifier<T> loadClassifier(String modelFileName) {
    LingPipeLogisticClassifier<T> classifier = new LingPipeLogisticClassifier<T>();
    if (!classifier.load(modelFileName)) {
      throw new RuntimeException("Cannot load classifier model " + modelFileName + "!");
    }
    return classifier;
  }
}
