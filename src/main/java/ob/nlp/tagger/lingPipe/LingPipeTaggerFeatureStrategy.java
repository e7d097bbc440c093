package ob.nlp.tagger.lingPipe;

import com.aliasi.crf.ChainCrfFeatureExtractor;

import ob.nlp.tagger.TaggerFeatureStrategy;

/**
 * Wraps a LingPipe ChainCrfFeatureExtractor; LingPipeCrfTagger casts its strategy to this type.
 */
public class LingPipeTaggerFeatureStrategy<T> implements TaggerFeatureStrategy<T> {
  private ChainCrfFeatureExtractor<T> _featureExtractor;

  public LingPipeTaggerFeatureStrategy(ChainCrfFeatureExtractor<T> featureExtractor) {
    _featureExtractor = featureExtractor;
  }

  public ChainCrfFeatureExtractor<T> getFeatureExtractor() {
    return _featureExtractor;
  }
}
