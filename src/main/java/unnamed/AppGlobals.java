package unnamed;

import android.content.Context;

/**
 * Process-wide state that CanDemoApp sets up once.
 */
public final class AppGlobals {
    public static boolean initialized;
    public static Context appContext;

    private AppGlobals() {
    }
}
