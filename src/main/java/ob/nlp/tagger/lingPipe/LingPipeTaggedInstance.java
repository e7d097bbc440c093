/*
 * Carries the Tagging that LingPipeCrfTagger.tag returns, so callers can read each token with its
 * tag through getTagging.
 */
package ob.nlp.tagger.lingPipe;

import com.aliasi.tag.Tagging;

import ob.nlp.tagger.TaggedInstance;

/**
 * A LingPipe Tagging, as LingPipeCrfTagger gives it.
 */
public class LingPipeTaggedInstance<T> implements TaggedInstance<T> {
  private Tagging<T> _tagging;

  public LingPipeTaggedInstance(Tagging<T> tagging) {
    _tagging = tagging;
  }

  public Tagging<T> getTagging() {
    return _tagging;
  }
}
