package unnamed;

import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Click handler chosen by mode. Mode 0 sets the IMU target to 250K and refreshes
 * the IMU buttons. Mode 1 switches the local monitor to 125K. Any other mode loads the picked file.
 */
public final class ListenerAction implements View.OnClickListener {
    public final int mode;
    public final CanUpgradeActivity owner;
    public final Object extra, target;

    public ListenerAction(CanUpgradeActivity owner, Object extra, Object target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            default:
                CanUpgradeActivity activity = owner;
                File[] tempFileHolder = (File[]) extra;
                androidx.appcompat.app.AlertDialog pickerDialog = (androidx.appcompat.app.AlertDialog) target;

                // Nothing happens until a file has been picked. Index 0 of the array holds the
                // current pick.
                if (tempFileHolder[0] != null) {
                    pickerDialog.dismiss();
                    activity.loadFromUri(Uri.fromFile(tempFileHolder[0]));
                }
                break;
            case 1:
                final Runnable rowRefresher = (Runnable) target;
                final Runnable labelRefresher = (Runnable) extra;
                owner.setLocalCan(125);
                // Order: set the baud, refresh the row, refresh the label, then log.
                rowRefresher.run();
                labelRefresher.run();
                owner.appendConsole("Local monitor switched to 125K.\n");
                break;
            case 0:
                final int[] imuTargetBaud = (int[]) extra;
                final Runnable imuRefresher = (Runnable) target;
                // Written through the one-element array so the send task reads the new target.
                imuTargetBaud[0] = 250;
                imuRefresher.run();
                owner.setProgressLabel("IMU目标：250K", 0xFF2F67E8);
                break;
        }
    }

    /**
     * This constructor always produces mode 1.
     */
    public ListenerAction(CanUpgradeActivity owner, UpdateDialogTask target, FileInstallTask extra) {
        this.mode = 1;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
    }
}
