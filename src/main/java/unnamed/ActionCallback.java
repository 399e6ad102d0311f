/*
 * Declares a no-argument callback whose type parameter S no method uses.
 */
package unnamed;

public interface ActionCallback<S> { void run(); }
