package ob.nlp.tagger;

/**
 * Tags a sequence of T. train needs training data and a feature strategy set beforehand.
 */
public interface Tagger<T> {
  void train();
  TaggedInstance<T> tag(UntaggedInstance<T> instance);

  void save(String filePath);
  boolean load(String filePath);

  void setTrainingData(TaggedData<T> taggedData);
  void setFeatureStrategy(TaggerFeatureStrategy<T> featureStrategy);

  TaggedData<T> getTrainingData();
}
