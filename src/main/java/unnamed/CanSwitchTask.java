/*
 * Switches the activity's local CAN link to a given baud rate, runs the two follow-up callbacks in
 * order, and then logs the change to the console. Nothing happens once the activity is destroyed,
 * so a delayed run can't act on a torn-down screen.
 */
package unnamed;

public final class CanSwitchTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final int baud;
    public final Runnable onSwitched;
    public final Runnable onDone;

    public CanSwitchTask(int baud, CanUpgradeActivity activity, Runnable onSwitched, Runnable onDone) {
        this.activity = activity;
        this.baud = baud;
        this.onSwitched = onSwitched;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        if (!activity.destroyed) {
            activity.setLocalCan(baud);
            onSwitched.run();
            onDone.run();
            activity.appendConsole("Local CAN switched to " + CanUpgradeActivity.baudLabel(baud) + ".\n");
        }
    }
}
