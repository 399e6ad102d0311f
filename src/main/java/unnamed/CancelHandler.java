package unnamed;

import androidx.core.os.CancellationSignal;
import androidx.transition.Transition;

/**
 * Runs cancelAction; the transition itself is not ended.
 */
public final class CancelHandler implements CancellationSignal.OnCancelListener {
    public final Runnable fallbackAction = null;
    public final Transition host;
    public final Runnable cancelAction;

    public CancelHandler(Transition transition, Runnable runnable) {
        this.host = transition;
        this.cancelAction = runnable;
    }

    @Override
    public final void onCancel() {
        Runnable runnable = this.fallbackAction;
        Runnable runnable2 = this.cancelAction;
        // fallbackAction is always null, so this branch is always taken.
        if (runnable == null) {
            // Transition.end() is protected: only the transition's own code can end it.

            runnable2.run();
            return;
        }
        runnable.run();
    }
}
