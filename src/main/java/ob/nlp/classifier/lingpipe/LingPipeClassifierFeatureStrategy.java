/*
 * Wraps a LingPipe feature extractor as a feature strategy. The logistic classifier casts its
 * strategy back to this type to get the extractor that training uses.
 */
package ob.nlp.classifier.lingpipe;

import com.aliasi.util.FeatureExtractor;

import ob.nlp.classifier.ClassifierFeatureStrategy;

public class LingPipeClassifierFeatureStrategy<T> implements ClassifierFeatureStrategy<T> {
  private FeatureExtractor<T> _featureExtractor;
  
  public LingPipeClassifierFeatureStrategy(FeatureExtractor<T> featureExtractor) {
    _featureExtractor = featureExtractor;
  }
  
  public FeatureExtractor<T> getFeatureExtractor() {
    return _featureExtractor;
  }
}
