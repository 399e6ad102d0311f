package unnamed;

import android.content.DialogInterface;

import com.ralvidor.candemo.R;

/**
 * The debug dialog's close button: RX logging and the rx rate ticker stop, held outputs are
 * released, and the activity's console and label fields point at the main screen's views again.
 */
public final class DialogCloseListener implements DialogInterface.OnClickListener {
    public final CanUpgradeActivity activity;

    public DialogCloseListener(CanUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CanUpgradeActivity activity = this.activity;
        activity.rxLogEnabled = false;
        activity.uiHandler.removeCallbacks(activity.rxRateTicker);
        activity.releaseGpio();
        activity.stopManualPwm();
        activity.rxRateText = null;
        activity.progressLabel = activity.findViewById(R.id.main_progress_label);
        activity.consoleText = activity.findViewById(R.id.main_console_text);
        activity.consoleScroll = activity.findViewById(R.id.main_console_scroll);
        activity.scheduleConsoleFlush();
    }
}
