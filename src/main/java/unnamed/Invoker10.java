/*
 * Declares an empty generic interface with ten parameter types and a result type.
 */
package unnamed;

public interface Invoker10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R>
{
}
