/*
 * A repeating check on DebuggerDetector's main handler. While the weakly held activity is alive,
 * it asks isUnsafeEnvironment every 1.4 seconds. On a positive result it finishes the activity's
 * task and kills its own process.
 */
package unnamed;

import android.app.Activity;
import android.os.Process;

import java.lang.ref.WeakReference;

public final class ProcessKillTask implements Runnable {
    public final WeakReference activityRef;

    public ProcessKillTask(WeakReference ref) {
        this.activityRef = ref;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) this.activityRef.get();

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // Clearing pendingCheck and not reposting ends the loop once the activity is gone or
            // closing.
            DebuggerDetector.pendingCheck = null;
            return;
        }

        if (DebuggerDetector.isUnsafeEnvironment()) {
            activity.finishAndRemoveTask();
            Process.killProcess(Process.myPid());
            return;
        }

        // Check again shortly.
        DebuggerDetector.mainHandler.postDelayed(this, 1400L);
    }
}
