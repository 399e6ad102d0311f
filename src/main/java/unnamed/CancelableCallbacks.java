package unnamed;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;

/**
 * Holds callbacks that can all be cancelled at once under a shared lock.
 */
public final class CancelableCallbacks {
  public final BackPressedCallback<UnitValue> callbacks;
  public final Object lock;
  public final ArrayList pendingCallbacks;
  public boolean cancelled;

  public CancelableCallbacks(ComponentActivity.try_ component, UnitBackPressedCallback callbacks) {
    this.callbacks = callbacks;
    this.lock = new Object();
    this.pendingCallbacks = new ArrayList<>();
  }

  public final void cancelAll() {
    synchronized (this.lock) {
      // The flag stays set; nothing shown ever resets it.
      this.cancelled = true;

      for (BackPressedCallback callback : (ArrayList<BackPressedCallback>) this.pendingCallbacks) {
        callback.cancel();
      }

      // Cleared after cancelling, so each callback is cancelled only once.
      this.pendingCallbacks.clear();
    }
  }
}
