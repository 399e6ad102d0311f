/*
 * A lifecycle provider that also exposes a SavedStateRegistry for saving and restoring state.
 */
package unnamed;

public interface SavedStateOwner extends LifecycleProvider {
    androidx.savedstate.SavedStateRegistry getSavedStateRegistry();
}
