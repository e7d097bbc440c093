/*
 * Checks that SentenceContextMgr keeps, for a sentence or a pair, the list it was registered with
 * and its index. Sentences are keyed by identity, so first has no context though it sits in the
 * list, while pairs are keyed by value through Pair.equals.
 */
package discourse.sentenceReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import ob.util.Pair;

import org.junit.Test;

public class SentenceContextMgrTest {

  @Test
  public void keepsTheListAndIndexOfASentenceAndOfAPair() {
    OriginalSentence first = new OriginalSentenceImpl();
    OriginalSentence second = new OriginalSentenceImpl();
    List<OriginalSentence> sentences = Arrays.asList(first, second);
    SentenceContextMgr.setContext(second, sentences, 1);
    assertSame(sentences, SentenceContextMgr.getContext(second));
    assertEquals(1, SentenceContextMgr.getIndex(second));
    // first was never registered itself, so it gets null.
    assertNull(SentenceContextMgr.getContext(first));

    List<Pair<OriginalSentence>> pairs = Arrays.asList(new Pair<OriginalSentence>(first, second));
    SentenceContextMgr.setContext(pairs.get(0), pairs, 0);
    // An equal pair finds the same context.
    assertSame(pairs, SentenceContextMgr.getContext(new Pair<OriginalSentence>(first, second)));
    assertEquals(0, SentenceContextMgr.getIndex(new Pair<OriginalSentence>(first, second)));
  }
}
