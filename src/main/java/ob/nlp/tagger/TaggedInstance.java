package ob.nlp.tagger;

/**
 * Marker type; a tagged sequence in the form its tagger gives.
 */
public interface TaggedInstance<T> {
}
