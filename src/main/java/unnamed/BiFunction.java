/*
 * Declares an empty generic type with two parameter types and a result type.
 */
package unnamed;

public interface BiFunction<P1, P2, R> {
}
