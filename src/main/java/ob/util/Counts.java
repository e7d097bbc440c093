/*
 * Keeps a per-key tally in a HashMap; a key's first add stores 1 and each later add raises it by
 * one.
 */
package ob.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts occurrences of each key.
 */
public class Counts<T> {
  private Map<T, Integer> _counts = new HashMap<T, Integer>();

  public void add(T key) {
    Integer count = _counts.get(key);
    _counts.put(key, count == null ? 1 : count + 1);
  }
}
