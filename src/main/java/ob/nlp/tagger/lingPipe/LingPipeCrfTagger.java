/*
 * Trains a LingPipe chain CRF from the corpus and feature extractor given through the setters,
 * tags token lists with the model, and saves or loads it by Java serialization. The model in _crf
 * is the state shared by train, load, tag, save and getCrf. Set the training data and feature
 * strategy before train, and call train or a successful load before tag or save.
 */
package ob.nlp.tagger.lingPipe;

import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;
import com.aliasi.crf.ChainCrf;
import com.aliasi.crf.ChainCrfFeatureExtractor;
import com.aliasi.io.LogLevel;
import com.aliasi.io.Reporter;
import com.aliasi.io.Reporters;
import com.aliasi.stats.AnnealingSchedule;
import com.aliasi.stats.RegressionPrior;
import com.aliasi.tag.Tagging;
import com.aliasi.util.AbstractExternalizable;

import java.io.File;
import java.io.IOException;

import ob.nlp.tagger.TaggedData;
import ob.nlp.tagger.TaggedInstance;
import ob.nlp.tagger.Tagger;
import ob.nlp.tagger.TaggerFeatureStrategy;
import ob.nlp.tagger.UntaggedInstance;

/**
 * A LingPipe ChainCrf. Training data, strategy and instances of any other type fail with
 * ClassCastException.
 */
public class LingPipeCrfTagger<T> implements Tagger<T> {
  private TaggedData<T> _trainingData;
  private TaggerFeatureStrategy<T> _featureStrategy;
  /**
   * Stays 0 with the no-argument constructor, so training such an instance uses the noninformative
   * prior.
   */
  private double _priorVariance;
  /**
   * Null until train or load succeeds.
   */
  private ChainCrf<T> _crf;

  /**
   * For loading a saved model.
   */
  public LingPipeCrfTagger() {
  }

  /**
   * For training; a prior variance of 0 means no prior.
   */
  public LingPipeCrfTagger(double priorVariance) {
    _priorVariance = priorVariance;
  }

  @Override
  public void train() {
    // These settings and the ones below are fixed here, not configurable.
    boolean addInterceptFeature = true;
    int minFeatureCount = 1;
    // Feature vectors are computed once and kept for all epochs.
    boolean cacheFeatures = true;
    boolean allowUnseenTransitions = true;
    // A Gaussian prior needs a positive variance; 0 puts no penalty on the coefficients.
    RegressionPrior prior = _priorVariance > 0
        ? RegressionPrior.gaussian(_priorVariance, true)
        : RegressionPrior.noninformative();
    int priorBlockSize = 1000;
    double initialLearningRate = 0.05;
    double learningRateDecay = 0.995;
    // The learning rate shrinks each epoch by the decay factor; after 100 epochs it is about 0.05
    // × 0.995^100 ≈ 0.05 × 0.606 ≈ 0.030.
    AnnealingSchedule annealingSchedule = AnnealingSchedule.exponential(initialLearningRate, learningRateDecay);
    // Training ends when an epoch improves the objective by less than this, though never before
    // minEpochs and never after maxEpochs.
    double minImprovement = 0.00001;
    int minEpochs = 10;
    int maxEpochs = 200;
    Reporter reporter = Reporters.stdOut().setLevel(LogLevel.INFO);

    try {
      _crf = ChainCrf.<T>estimate(
          getCorpus(),
          getFeatureExtractor(),
          addInterceptFeature,
          minFeatureCount,
          cacheFeatures,
          allowUnseenTransitions,
          prior,
          priorBlockSize,
          annealingSchedule,
          minImprovement,
          minEpochs,
          maxEpochs,
          reporter);
    } catch (IOException e) {
      // The assignment to _crf has not happened, so any earlier model stays in place.
      throw new RuntimeException(e);
    }
  }

  private ChainCrfFeatureExtractor<T> getFeatureExtractor() {
    // A null strategy throws NullPointerException here, because the cast passes null through and
    // the call fails.
    return ((LingPipeTaggerFeatureStrategy<T>) _featureStrategy).getFeatureExtractor();
  }

  private Corpus<ObjectHandler<Tagging<T>>> getCorpus() {
    return ((LingPipeTaggedData<T>) _trainingData).getCorpus();
  }

  @Override
  public TaggedInstance<T> tag(UntaggedInstance<T> instance) {
    // Throws NullPointerException if no model has been trained or loaded yet.
    return new LingPipeTaggedInstance<T>(_crf.tag(((LingPipeUntaggedInstance<T>) instance).getTokens()));
  }

  /**
   * An IOException is reported and rethrown unchecked, as in LingPipeLogisticClassifier.
   */
  @Override
  public void save(String filePath) {
    File modelFile = new File(filePath);
    System.out.println("\nCompiling to file=" + modelFile);
    try {
      AbstractExternalizable.serializeTo(_crf, modelFile);
    } catch (IOException e) {
      System.out.println("\nFAILED TO SAVE CRF TAGGER TO FILE!!");
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns false on any failure and keeps the previous model.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean load(String filePath) {
    try {
      // A file holding some other object fails this cast; the catch below handles it and returns
      // false.
      _crf = (ChainCrf<T>) AbstractExternalizable.readObject(new File(filePath));
      return true;
    } catch (Exception e) {
      System.out.println("\nFAILED TO LOAD CRF TAGGER FROM FILE!!");
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void setTrainingData(TaggedData<T> trainingData) {
    _trainingData = trainingData;
  }

  @Override
  public TaggedData<T> getTrainingData() {
    return _trainingData;
  }

  @Override
  public void setFeatureStrategy(TaggerFeatureStrategy<T> featureStrategy) {
    _featureStrategy = featureStrategy;
  }

  /**
   * Null before train or a successful load.
   */
  public ChainCrf<T> getCrf() {
    return _crf;
  }
}
