/*
 * Handles clicks for three actions on CanUpgradeActivity, chosen by kind. Kind 0 sends a SET_BAUD
 * command over CAN, kind 1 switches the transport between SPI and UART on a background thread, and
 * kind 2 (set by the second constructor) checks a six-digit password from a dialog. payload, extra
 * and callback mean different things per kind and are cast in onClick, so the constructor
 * arguments must match the kind.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public final class DeviceActionClickListener implements View.OnClickListener {
    public final int kind;
    public final CanUpgradeActivity activity;
    /**
     * Holds the extra Runnable for kinds 0 and 1 and the AlertDialog for kind 2.
     */
    public final Object payload;
    public final Object extra;
    public final Runnable callback;

    public DeviceActionClickListener(CanUpgradeActivity activity, Object payload, UpdateDialogTask callback, FileInstallTask extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CanUpgradeActivity activity = this.activity;
                int[] payload = (int[]) this.payload;
                Runnable callback = this.callback;
                Runnable extra = (Runnable) this.extra;
                // Only the first element of the payload is read, as the baud rate.
                final int baud = payload[0];
                byte[] setBaudFrame = CanUpgradeActivity.buildSetBaudFrame(baud);
                // The frame goes to CONTROL_ID with length 8. The TX log entry is written whether
                // or not the send succeeded, and is labelled SET_BAUD FAIL on failure.
                boolean sent = activity.sendCanFrame(activity.canPort, CanUpgradeActivity.CONTROL_ID, false, 8, setBaudFrame);
                activity.logFrame(CanUpgradeActivity.CONTROL_ID, 8, new StringBuilder("TX ").append(sent ? "SET_BAUD" : "SET_BAUD FAIL").toString(), setBaudFrame);
                if (sent) {
                    activity.appendConsole(new StringBuilder("Device switch command sent. Target ").append(CanUpgradeActivity.baudLabel(baud)).append(".\n").toString());
                    // After a successful send, CanSwitchTask runs 80 ms later on the activity's
                    // handler, with the baud and both runnables.
                    activity.uiHandler.postDelayed(new CanSwitchTask(baud, activity, callback, extra), 80L);
                    return;
                }
                StringBuilder message = new StringBuilder("SET_BAUD command send failed: ");
                // After a failed send, the console shows lastError, or "unknown" when it is null,
                // and nothing is scheduled.
                String error = activity.lastError;
                if (error == null) {
                    error = "unknown";
                }
                activity.appendConsole(message.append(error).append("\n").toString());
                return;
            case 1:
                CanUpgradeActivity activity2 = this.activity;
                Button button = (Button) this.payload;
                Runnable callback2 = this.callback;
                Runnable extra2 = (Runnable) this.extra;
                // The direction is the opposite of useSpi: false switches to SPI, true
                // to UART.
                final boolean toSpi = !activity2.useSpi;
                FileInstallTask requestConnectSpi = new FileInstallTask(activity2, callback2, extra2, 1);
                // The button is disabled and shows "切换中..." (switching) before the worker starts,
                // so further clicks are blocked during the switch. The switch itself runs on its
                // own named thread, so the click handler does not block.
                button.setEnabled(false);
                button.setText("切换中...");
                activity2.appendConsole(new StringBuilder().append("正在切换到 ").append(toSpi ? "SPI" : "UART").append("...\n").toString());
                new Thread(new TransportSwitchTask(activity2, toSpi, button, requestConnectSpi), "legacy-can-transport-switch").start();
                return;
            default:
                CanUpgradeActivity activity3 = this.activity;
                final EditText editText = (EditText) this.payload;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) this.extra;
                Runnable callback3 = this.callback;
                activity3.getClass();
                // A missing EditText gives an empty input, which fails the length check.
                String input = editText != null ? editText.getText().toString().trim() : "";
                boolean valid;
                // Only a six-digit numeric code is passed on for checking.
                check: {
                    if (input != null && input.length() == 6) {
                        int value = 0;
                        // Builds the decimal value digit by digit and rejects any non-digit. For
                        // example, "012345" gives value 12345, and the length 6 is passed
                        // alongside. Six digits reach at most 999999, well within int range.
                        for (int pos = 0; pos < input.length(); pos++) {
                            int digit = input.charAt(pos) - '0';
                            if (digit < 0 || digit > 9) {
                                valid = false;
                                break check;
                            }
                            value = (value * 10) + digit;
                        }
                        valid = common.CanCodes.checkPassword(value, input.length());
                    } else {
                        valid = false;
                    }
                }
                if (valid) {
                    // The dialog is dismissed before the callback runs. A wrong code leaves it
                    // open and shows a short "密码错误" (wrong password) toast.
                    dialog.dismiss();
                    callback3.run();
                    return;
                } else {
                    Toast.makeText(activity3, "密码错误", 0).show();
                    return;
                }
        }
    }

    public DeviceActionClickListener(CanUpgradeActivity activity, EditText editText, androidx.appcompat.app.AlertDialog dialog, UpgradeTask upgradeTask) {
        this.kind = 2;
        this.activity = activity;
        this.payload = editText;
        this.extra = dialog;
        this.callback = upgradeTask;
    }
}
