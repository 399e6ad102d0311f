package unnamed;

import java.io.File;

/**
 * An activity action posted to the UI thread. The one kind posted (4, from ApkDownloadTask) hands
 * the downloaded apk in payload to the installer.
 */
public final class ActivityActionRunnable implements Runnable {
    public final CanUpgradeActivity activity;
    public final int kind;
    public final Object payload;

    public ActivityActionRunnable(CanUpgradeActivity activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        activity.installApk((File) payload);
    }
}
