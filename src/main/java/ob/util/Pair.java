/*
 * Holds an ordered pair that works as a map key: equality and hash cover both values in order, so
 * (a, b) differs from (b, a), and null values are allowed.
 */
package ob.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values of one type, equal when both values are equal.
 */
public class Pair<T> implements Serializable {
  private static final long serialVersionUID = 1L;
  private T _first;
  private T _second;

  public Pair(T first, T second) {
    _first = first;
    _second = second;
  }

  public T getFirst() {
    return _first;
  }

  public T getSecond() {
    return _second;
  }

  @Override
  public boolean equals(Object other) {
    // The type argument is erased, so pairs of different declared types compare by their values
    // alone.
    if (!(other instanceof Pair)) {
      return false;
    }
    Pair<?> pair = (Pair<?>) other;
    return Objects.equals(_first, pair._first) && Objects.equals(_second, pair._second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(_first, _second);
  }
}
