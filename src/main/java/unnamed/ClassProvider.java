/*
 * Single-method contract that returns a Class object from whatever implements it.
 */
package unnamed;

public interface ClassProvider {
   Class<?> getHostClass();
}
