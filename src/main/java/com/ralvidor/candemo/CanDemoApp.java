/*
 * Runs process-wide setup once, with a shared flag as the guard. It stores the application context
 * in AppGlobals, registers an ActivityTracker for activity lifecycle callbacks, and installs
 * CrashHandler as the default uncaught-exception handler, passing it the handler that was there
 * before.
 */
package com.ralvidor.candemo;

import android.app.Application;

import unnamed.CrashHandler;
import unnamed.ActivityTracker;
import unnamed.AppGlobals;

public class CanDemoApp extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        if (!AppGlobals.initialized) {
            AppGlobals.initialized = true;
            AppGlobals.appContext = getApplicationContext();
            registerActivityLifecycleCallbacks(new ActivityTracker());
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(previousHandler));
        }
    }
}
