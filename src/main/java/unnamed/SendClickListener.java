package unnamed;

import android.view.View;

/**
 * The debug dialog's send button: one test frame to the device (its ECHO command, which the device
 * returns when it shares the local baud rate), logged as TX or TX FAIL with the error.
 */
public final class SendClickListener implements View.OnClickListener {
    public final CanUpgradeActivity activity;
    public final int kind;

    public SendClickListener(CanUpgradeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CanUpgradeActivity activity = this.activity;
        byte[] payload = {0x02, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77};
        boolean sent = activity.sendCanFrame(activity.canPort, CanUpgradeActivity.CONTROL_ID, false, 8, payload);
        activity.logFrame(CanUpgradeActivity.CONTROL_ID, 8, sent ? "TX" : "TX FAIL", payload);
        if (!sent) {
            activity.appendConsole("Send failed: " + activity.getLastError() + "\n");
        }
    }
}
