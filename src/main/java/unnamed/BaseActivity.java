package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Base of the app's activities: while one is in front, ProcessKillTask polls DebuggerDetector for
 * it.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        if (DebuggerDetector.pendingCheck != null) {
            DebuggerDetector.mainHandler.removeCallbacks(DebuggerDetector.pendingCheck);
        }
        DebuggerDetector.pendingCheck = new ProcessKillTask(new WeakReference<>(this));
        DebuggerDetector.mainHandler.post(DebuggerDetector.pendingCheck);
    }
}
