package ob.nlp.tagger;

/**
 * Marker type; implementations describe how features are drawn from a sequence of T.
 */
public interface TaggerFeatureStrategy<T> {
}
