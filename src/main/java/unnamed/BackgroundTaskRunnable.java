/*
 * Runs one of three jobs chosen by kind: baud-rate detection (0) or a firmware upgrade (1) on a
 * CanUpgradeActivity, or a download progress update on a ProgressBar and TextView (any other kind,
 * which the second constructor sets to 2). The first two make blocking activity calls on the
 * current thread and post every UI change back through runOnUiThread. In kinds 0 and 1, each exit
 * path (normal, caught Exception or other Throwable) clears canLogEnabled and posts its own
 * follow-up task. A Throwable is rethrown after that cleanup.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class BackgroundTaskRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;
    /**
     * Holds a byte[] for kinds 0 and 1 and a TextView for the progress kind.
     */
    public final Object payload;
    /**
     * Holds the percentage for the progress kind; for the upgrade kind it is passed to runUpgrade
     * as the mode.
     */
    public final int progress;

    public BackgroundTaskRunnable(int progress, int kind, CanUpgradeActivity target, byte[] payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CanUpgradeActivity ac = (CanUpgradeActivity) this.target;
                byte[] data = (byte[]) this.payload;
                sendFailed: {
                    try {
                        try {
                            // Detects the baud from the encoded data and posts the result together
                            // with the activity's detectedBaudIndex.
                            int detectedBaud = ac.detectBaud(common.CanCodes.encode(data), data.length);
                            int baudIndex = ac.detectedBaudIndex;
                            ac.runOnUiThread(new BaudRateDetectResultTask(detectedBaud, baudIndex, ac, data));
                        } catch (Exception e) {
                            // A failure posts a task carrying the exception, then jumps to the
                            // failure exit, which ends with task code 5 instead of 4.
                            ac.runOnUiThread(new InstallRunnable(ac, 3, e));
                            break sendFailed;
                        }
                    } catch (Throwable th) {
                        ac.canLogEnabled = false;
                        ac.runOnUiThread(new StatusTask(ac, 5));
                        throw th;
                    }
                    ac.canLogEnabled = false;
                    ac.runOnUiThread(new UpgradeTask(ac, 4));
                    return;
                }
                ac.canLogEnabled = false;
                ac.runOnUiThread(new UpgradeTask(ac, 5));
                return;
            case 1:
                final CanUpgradeActivity activity = (CanUpgradeActivity) this.target;
                byte[] firmware = (byte[]) this.payload;
                int mode = this.progress;
                upgradeFailed: {
                    try {
                        try {
                            // Setup runs in this order: a UI notice, status "UPGRADING", a
                            // 100-step progress scale, progress reset to 0, then the blocking
                            // runUpgrade call.
                            activity.runOnUiThread(new ImuStatusTask(activity, 2, 2));
                            activity.setStatus("UPGRADING");
                            activity.progressTotalSteps = 100;
                            if (activity.sendProgressBar != null) {
                                activity.runOnUiThread(new UpgradeTask(activity, 15));
                            }
                            activity.updateProgress(0);
                            activity.runUpgrade(mode, firmware);
                        } catch (Exception e2) {
                            // Only the exception's simple class name is kept as the status detail,
                            // for example "IOException".
                            activity.statusDetail = e2.getClass().getSimpleName();
                            activity.setStatus("FAIL");
                            break upgradeFailed;
                        }
                    } catch (Throwable th) {
                        // The Throwable path ends like the other two, with UI code 14 and stress
                        // codes 16 and 13, then rethrows.
                        activity.firmwareLoading = false;
                        activity.canLogEnabled = false;
                        boolean isSuccess = activity.upgradeDone;
                        activity.runOnUiThread(new UpgradeTask(activity, 14));
                        if (activity.stressRunning) {
                            if (isSuccess) {
                                activity.stressCount++;
                                activity.runOnUiThread(new StatusTask(activity, 16));
                                try { Thread.sleep(3000L); }
                                catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                                if (activity.stressRunning) activity.runOnUiThread(new StatusTask(activity, 13));
                            } else {
                                activity.stressRunning = false;
                                final int cycleIdx = activity.stressCount;
                                activity.runOnUiThread(() -> CanUpgradeActivity.showStressFailure(activity, cycleIdx));
                            }
                        }
                        throw th;
                    }
                    activity.firmwareLoading = false;
                    activity.canLogEnabled = false;
                    // upgradeDone is captured once, before the completion task is posted, and
                    // alone decides which stress branch runs.
                    final boolean isSuccess = activity.upgradeDone;
                    activity.runOnUiThread(new UpgradeTask(activity, 10));
                    if (activity.stressRunning) {
                        if (isSuccess) {
                            activity.stressCount++;
                            activity.runOnUiThread(new StatusTask(activity, 14));
                            // The 3-second pause blocks this thread between stress cycles; an
                            // interrupt ends it early and restores the thread's interrupt flag.
                            try { Thread.sleep(3000L); }
                            catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                            // stressRunning is read again after the pause, so stopping the test
                            // during the pause cancels the next cycle.
                            if (activity.stressRunning) activity.runOnUiThread(new UpgradeTask(activity, 11));
                        } else {
                            // A failed cycle ends the stress run and reports the current
                            // stressCount.
                            activity.stressRunning = false;
                            final int cycleIdx = activity.stressCount;
                            activity.runOnUiThread(new ImuStatusTask(activity, cycleIdx, 4));
                        }
                    }
                    return;
                }
                // This is the exit after a caught Exception: it does the same cleanup and stress
                // handling as the success exit, using codes 12, 15, 13 and 5.
                activity.firmwareLoading = false;
                activity.canLogEnabled = false;
                final boolean isSuccess = activity.upgradeDone;
                activity.runOnUiThread(new UpgradeTask(activity, 12));
                if (activity.stressRunning) {
                    if (isSuccess) {
                        activity.stressCount++;
                        activity.runOnUiThread(new StatusTask(activity, 15));
                        try { Thread.sleep(3000L); }
                        catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                        if (activity.stressRunning) activity.runOnUiThread(new UpgradeTask(activity, 13));
                    } else {
                        activity.stressRunning = false;
                        final int cycleIdx = activity.stressCount;
                        activity.runOnUiThread(new ImuStatusTask(activity, cycleIdx, 5));
                    }
                }
                return;
            default:
                ProgressBar progressBar = (ProgressBar) this.target;
                int percent = this.progress;
                TextView textView = (TextView) this.payload;
                if (progressBar != null) {
                    progressBar.setProgress(percent);
                }
                if (textView != null) {
                    // Shows "正在下载 N%" (downloading N%). Either view may be null and is then
                    // skipped.
                    textView.setText("正在下载 " + percent + "%");
                    return;
                }
                return;
        }
    }

    public BackgroundTaskRunnable(ProgressBar progressBar, int progress, TextView textView) {
        this.kind = 2;
        this.target = progressBar;
        this.progress = progress;
        this.payload = textView;
    }
}
