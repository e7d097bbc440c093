/*
 * Holds the training data and feature strategy that concrete classifiers read when they train;
 * subclasses supply training, classification, saving and loading. Both fields stay null until
 * their setters are called.
 */
package ob.nlp.classifier;

public abstract class AbstractClassifier<T> implements Classifier<T> {
  private ClassifiedData<T> _trainingData;
  private ClassifierFeatureStrategy<T> _featureStrategy;

  @Override
  public ClassifiedData<T> getTrainingData() {
    return _trainingData;
  }

  @Override
  public void setTrainingData(ClassifiedData<T> trainingData) {
    _trainingData = trainingData;
  }

  public ClassifierFeatureStrategy<T> getFeatureStrategy() {
    return _featureStrategy;
  }

  @Override
  public void setFeatureStrategy(ClassifierFeatureStrategy<T> featureStrategy) {
    _featureStrategy = featureStrategy;
  }
  
  
}
