package unnamed;

import android.util.Log;

/** A fragment manager: its parent fragment, its host, its store and its lifecycle dispatcher. */
public final class FragmentManagerRecord {
    public FragmentRecord parent;
    public FragmentHostRecord host;
    public final FragmentStore fragmentStore = new FragmentStore();
    public final FragmentListenerDispatcher lifecycleCallbacksDispatcher = new FragmentListenerDispatcher(this);

    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
