/*
 * Generic four-argument function marker with result R; declares no method.
 */
package unnamed;

public interface Function4<P1, P2, P3, P4, R> {
}
