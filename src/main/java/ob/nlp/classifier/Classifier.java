/*
 * Contract for classifiers: set training data and features, train or load a model, then classify
 * or save.
 */
package ob.nlp.classifier;

public interface Classifier<T> {
  void train();
  String classify(T sentence);

  void save(String filePath);
  boolean load(String filePath);
  
  void setTrainingData(ClassifiedData<T> classifiedData);
  void setFeatureStrategy(ClassifierFeatureStrategy<T> featureStrategy);

  ClassifiedData<T> getTrainingData();
}
