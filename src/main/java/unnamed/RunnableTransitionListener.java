/*
 * Adapts a Runnable to an AndroidX transition listener, so a queued action fires once the
 * transition finishes; the other callbacks keep the adapter's empty defaults.
 */
package unnamed;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

/** Runs the given action when the transition ends. */
public final class RunnableTransitionListener extends TransitionListenerAdapter {
    public final Runnable action;

    public RunnableTransitionListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        this.action.run();
    }
}
