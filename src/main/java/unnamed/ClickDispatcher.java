package unnamed;

import android.app.Dialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvidor.candemo.R;

/**
 * {@link android.view.View.OnClickListener} whose behaviour is selected by {@code kind}:
 * <ul>
 *   <li>{@code 0} – sends the IMU SET_BAUD command for the baud rate held in the
 *       {@code int[]} {@code arg0}; {@code host} is the activity.</li>
 *   <li>{@code 1} – toggles password visibility of the {@link EditText} {@code host}
 *       and updates the {@link ImageView} {@code arg0}.</li>
 *   <li>any other value – sets the {@code boolean[]} flag {@code arg0} and dismisses
 *       the activity's upload dialog.</li>
 * </ul>
 */
public final class ClickDispatcher implements View.OnClickListener {

    /** Discriminator that selects which code body executes in {@link #onClick}. */
    public final int kind;
    /** Captured host: the activity or the {@link EditText}, depending on kind. */
    public final KeyEvent.Callback host;
    /** Captured argument ({@code int[]}, {@link ImageView} or {@code boolean[]}, depending on kind). */
    public final Object arg0;

    /**
     * @param host  The activity or the {@link EditText}, depending on {@code kind}.
     * @param arg0  Captured argument whose type depends on {@code kind}.
     * @param kind  Dispatch discriminator.
     */
    public ClickDispatcher(KeyEvent.Callback host, Object arg0, int kind) {
        this.kind = kind;
        this.host = host;
        this.arg0 = arg0;
    }

    @Override
    public void onClick(View v) {
        // Each case casts host and arg0 to the types its kind expects, so a mismatched kind throws
        // ClassCastException here.
        switch (kind) {

            // ------------------------------------------------------------------
            // kind 0 : send the IMU SET_BAUD command for the selected baud rate.
            // ------------------------------------------------------------------
            case 0: {
                CanUpgradeActivity activity = (CanUpgradeActivity) host;
                // The target baud rate is read from the holder array at click time.
                int[] baudHolder = (int[]) arg0;
                int baud = baudHolder[0];

                // Map the baud rate to the code sent to the IMU.
                int baudCode = -1;
                // Only 500, 250 and 125 map to codes 1, 2 and 3; any other rate leaves -1.
                if (baud == 500) {
                    baudCode = 1;
                } else if (baud == 250) {
                    baudCode = 2;
                } else if (baud == 125) {
                    baudCode = 3;
                }

                // An unsupported rate shows a red label and sends nothing, leaving the watchdog
                // and pending state as they were.
                if (baudCode < 0) {
                    activity.setProgressLabel("IMU不支持该目标波特率", 0xFFD32F2F);
                    break;
                }

                // Cancel a pending watchdog before sending the new command.
                activity.uiHandler.removeCallbacks(activity.watchdogTask);
                // Pending stays false through the send, so it is true only after a frame has gone
                // out successfully.
                activity.detectPending = false;
                activity.imuTargetBaud = baud;
                activity.expectedBaudCode = baudCode;

                // SET_BAUD payload: 0xA5, two command bytes, baud code, three zeros;
                // last byte is the checksum = sum(payload[0..6]) & 0xFF
                byte[] payload = new byte[]{
                        (byte) 0xA5,
                        (byte) CanUpgradeActivity.IMU_ECHO,
                        (byte) CanUpgradeActivity.IMU_SIGNATURE,
                        (byte) baudCode,
                        0, 0, 0, 0
                };
                // Masking at each step keeps the sum in 0..255, e.g. 0xA5 + 0x80 = 0x125 becomes
                // 0x25.
                int sum = 0;
                for (int i = 0; i < 7; i++) {
                    sum = (sum + (payload[i] & 0xFF)) & 0xFF;
                }
                payload[7] = (byte) sum;

                boolean ok = activity.sendCanFrame(activity.canPort, CanUpgradeActivity.IMU_ID, false, 8, payload);
                activity.logFrame(CanUpgradeActivity.IMU_ID, payload.length,
                        "TX " + (ok ? "IMU SET_BAUD" : "IMU SET_BAUD FAIL"), payload);

                // On failure no watchdog is posted and detectPending remains false, so no answer
                // is awaited.
                if (!ok) {
                    activity.setProgressLabel("发送失败：" + activity.getLastError(), 0xFFD32F2F);
                    Toast.makeText(activity, "IMU切换命令发送失败", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Wait for the IMU's answer; the watchdog fires if none arrives in time.
                activity.detectPending = true;
                activity.setProgressLabel("已发送，等待IMU应答…", 0xFF2F67E8);
                // The earlier removeCallbacks means repeated clicks restart this 800 ms timeout
                // instead of stacking several watchdog runs.
                activity.uiHandler.postDelayed(activity.watchdogTask, 800);
                break;
            }

            // ------------------------------------------------------------------
            // kind 1 : eye-icon password visibility toggle.
            //
            // Switches the EditText between a plain and a password number input
            // and swaps the icon drawable (eye / eye-off) on the ImageView.
            // host = EditText, arg0 = ImageView icon.
            // ------------------------------------------------------------------
            case 1: {
                EditText input = (EditText) host;
                ImageView icon = (ImageView) arg0;
                int inputType = input.getInputType();
                // This treats text fields with the password variation bits as masked, and number
                // fields only when the type is exactly number plus number-password.
                boolean masked = (inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                if (masked) {
                    // Unmasking always yields a plain number input, even if the field started in
                    // the text class.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    icon.setImageResource(R.drawable.ic_eye_off);
                } else {
                    input.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    icon.setImageResource(R.drawable.ic_eye);
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                input.setSelection(input.getText().length());
                break;
            }

            // ------------------------------------------------------------------
            // any other kind : upload-cancel button.
            //
            // Sets the cancel-requested flag (held in a boolean[] so other code
            // can read it) and dismisses the upload dialog.
            // arg0 = boolean[] { cancelHolder } — single-element flag array.
            // ------------------------------------------------------------------
            default: {
                CanUpgradeActivity activity = (CanUpgradeActivity) host;
                boolean[] cancelHolder = (boolean[]) arg0;
                // The flag is set before the dialog check, so cancellation is recorded even when
                // no dialog is open.
                cancelHolder[0] = true;
                Dialog dialog = activity.uploadDialog;
                // Clearing the reference after dismiss makes a second click a no-op for the
                // dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    activity.uploadDialog = null;
                }
                break;
            }
        }
    }
}
