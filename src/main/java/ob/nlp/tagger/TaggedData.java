package ob.nlp.tagger;

/**
 * Marker type; each implementation carries training data in the form its tagger reads.
 */
public interface TaggedData<T> {
}
