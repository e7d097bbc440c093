/*
 * Wraps a LingPipe corpus of labelled items as training data. The logistic classifier casts its
 * training data back to this type to reach the corpus.
 */
package ob.nlp.classifier.lingpipe;

import com.aliasi.classify.Classified;
import com.aliasi.corpus.Corpus;
import com.aliasi.corpus.ObjectHandler;

import ob.nlp.classifier.ClassifiedData;

public class LingPipeClassifiedData<T> implements ClassifiedData<T> {
  private Corpus<ObjectHandler<Classified<T>>> _corpus;

  public LingPipeClassifiedData(
      Corpus<ObjectHandler<Classified<T>>> corpus) {
    _corpus = corpus;
  }

  public Corpus<ObjectHandler<Classified<T>>> getCorpus() {
    return _corpus;
  }
}
