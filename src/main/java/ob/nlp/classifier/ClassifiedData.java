/*
 * Marker type for labelled training data; implementations carry the actual corpus.
 */
package ob.nlp.classifier;

public interface ClassifiedData<T> {
}
