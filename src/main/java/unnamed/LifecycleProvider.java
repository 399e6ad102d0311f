/*
 * Implemented by types that expose an AndroidX Lifecycle.
 */
package unnamed;

public interface LifecycleProvider {
    public androidx.lifecycle.Lifecycle getLifecycle();
}
