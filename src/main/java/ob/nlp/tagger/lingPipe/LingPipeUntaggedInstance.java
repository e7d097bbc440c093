package ob.nlp.tagger.lingPipe;

import java.util.List;

import ob.nlp.tagger.UntaggedInstance;

/**
 * The tokens to tag; LingPipeCrfTagger casts its input to this type.
 */
public class LingPipeUntaggedInstance<T> implements UntaggedInstance<T> {
  private List<T> _tokens;

  public LingPipeUntaggedInstance(List<T> tokens) {
    _tokens = tokens;
  }

  public List<T> getTokens() {
    return _tokens;
  }
}
