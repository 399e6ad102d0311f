/*
 * Startup gate that opens EntryActivity only when the app is not built debuggable and
 * DebuggerDetector reports no unsafe environment; otherwise it closes the task.
 */
package com.ralvidor.candemo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;

import unnamed.BaseActivity;
import unnamed.DebuggerDetector;

public class SplashActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler mainHandler = DebuggerDetector.mainHandler;
        boolean unsafe = ((getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0) ||
                DebuggerDetector.isUnsafeEnvironment();
        if (!unsafe) {
            startActivity(new Intent(this, EntryActivity.class));
            // Finishing drops the splash from the back stack, so Back from EntryActivity does not
            // return here.
            finish();
        } else {
            finishAndRemoveTask();
        }
    }
}
