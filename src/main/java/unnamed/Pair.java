/*
 * Holds two values with value equality: equals compares both parts null-safely, hashCode is
 * first*31+second with null counting as 0, and toString prints "(first, second)".
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    // Only the raw class is checked, so pairs with different type arguments but equal parts are
    // equal.
    if (!(o instanceof Pair)) return false;
    Pair other = (Pair) o;
    if (!Intrinsics.areEqual(first, other.first)) return false;
    if (!Intrinsics.areEqual(second, other.second)) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    int result = first != null ? first.hashCode() : 0;
    result = result * 31 + (second != null ? second.hashCode() : 0);
    return result;
  }

  @Override
  public final String toString() {
    return "(" + first + ", " + second + ")";
  }
}
