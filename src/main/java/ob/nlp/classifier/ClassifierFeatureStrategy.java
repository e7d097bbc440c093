/*
 * Marker type for how a classifier turns an input into features.
 */
package ob.nlp.classifier;

public interface ClassifierFeatureStrategy<T> {
}
