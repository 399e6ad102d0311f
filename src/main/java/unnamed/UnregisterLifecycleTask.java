/*
 * A Runnable that removes the given activity lifecycle callbacks from the application, so the
 * removal can be posted and run later instead of inline.
 */
package unnamed;

import android.app.Application;

public final class UnregisterLifecycleTask implements Runnable {
    public final Application application;
    public final Application.ActivityLifecycleCallbacks callbacks;

    public UnregisterLifecycleTask(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
    }
}
