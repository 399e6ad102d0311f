package unnamed;

public final class CanSwitchTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final int canId;
    public final Runnable onSwitched;
    public final Runnable onDone;

    public CanSwitchTask(int i, CanUpgradeActivity canUpgradeActivity, Runnable runnable, Runnable runnable2) {
        this.activity = canUpgradeActivity;
        this.canId = i;
        this.onSwitched = runnable;
        this.onDone = runnable2;
    }

    @Override
    public final void run() {
        CanUpgradeActivity canUpgradeActivity = this.activity;
        int i = this.canId;
        Runnable runnable = this.onSwitched;
        Runnable runnable2 = this.onDone;
        // Does nothing once the activity is inactive.
        if (!canUpgradeActivity.destroyed) {
            // The callbacks and the log line run only after the local CAN is switched.
            canUpgradeActivity.setLocalCan(i);
            runnable.run();
            runnable2.run();
            canUpgradeActivity.appendConsole("Local CAN switched to " + CanUpgradeActivity.baudLabel(i) + ".\n");
        }
    }
}
