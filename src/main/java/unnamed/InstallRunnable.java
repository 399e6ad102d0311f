package unnamed;

/**
 * Kind 3: the baud detection failed with an exception; the upgrade fails with its message.
 */
public final class InstallRunnable implements Runnable {
    public final CanUpgradeActivity activity;
    public final int kind;
    public final Exception error;

    public InstallRunnable(CanUpgradeActivity activity, int kind, Exception error) {
        this.activity = activity;
        this.kind = kind;
        this.error = error;
    }

    @Override
    public void run() {
        activity.detecting = false;
        activity.statusDetail = "波特率检测异常：" + error;
        activity.setStatus("FAIL");
    }
}
