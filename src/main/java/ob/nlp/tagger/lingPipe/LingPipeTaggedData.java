package ob.nlp.tagger.lingPipe;

import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;
import com.aliasi.tag.Tagging;

import ob.nlp.tagger.TaggedData;

/**
 * Wraps a LingPipe corpus as TaggedData; LingPipeCrfTagger casts training data to this type.
 */
public class LingPipeTaggedData<T> implements TaggedData<T> {
  private Corpus<ObjectHandler<Tagging<T>>> _corpus;

  public LingPipeTaggedData(Corpus<ObjectHandler<Tagging<T>>> corpus) {
    _corpus = corpus;
  }

  public Corpus<ObjectHandler<Tagging<T>>> getCorpus() {
    return _corpus;
  }
}
