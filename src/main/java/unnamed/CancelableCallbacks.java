/*
 * Holds no-argument callbacks in a list guarded by one lock. cancelAll marks the holder cancelled,
 * runs every queued callback while still holding that lock, and then empties the list.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class CancelableCallbacks {
  public final Function0<Unit> callbacks;
  public final Object lock;
  public final ArrayList pendingCallbacks;
  public boolean cancelled;

  public CancelableCallbacks(Executor component, Function0<Unit> callbacks) {
    this.callbacks = callbacks;
    this.lock = new Object();
    this.pendingCallbacks = new ArrayList<>();
  }

  public final void cancelAll() {
    synchronized (this.lock) {
      this.cancelled = true;

      // Callbacks run inside the synchronized block, so another thread that needs this lock waits
      // until every callback has returned and the list is cleared.
      for (Function0 callback : (ArrayList<Function0>) this.pendingCallbacks) {
        callback.invoke();

      }

      this.pendingCallbacks.clear();
    }
  }
}
