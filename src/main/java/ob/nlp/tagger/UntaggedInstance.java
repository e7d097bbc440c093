package ob.nlp.tagger;

/**
 * Marker type; a sequence to tag in the form its tagger reads.
 */
public interface UntaggedInstance<T> {
}
