/*
 * Robolectric checks of the launch path. The manifest's launcher intent must open SplashActivity,
 * which finishes and hands on to EntryActivity in a normal build. A debuggable build finishes the
 * splash without starting anything. The application object must have set up its globals and crash
 * handler before any activity runs.
 */
package com.ralvidor.candemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppGlobals;
import unnamed.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherGoesThroughSplashToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CanDemoApp);
        // These hold only if the application's start-up ran, since Robolectric creates the
        // manifest's application before the test body.
        assertTrue(AppGlobals.initialized);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        // Robolectric records started intents instead of launching them, so the next screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(EntryActivity.class, next).setup().get();
        // The environment check that BaseActivity posts leaves the main screen open here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(entry.isFinishing());
    }

    @Test
    public void debuggableBuildNeverReachesMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the flag on the live ApplicationInfo before building the splash is what sends it
        // down the debuggable branch.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
