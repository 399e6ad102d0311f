package unnamed;

import android.widget.Button;

/**
 * Runnable carrying the outcome of a channel switch; run() re-enables the button, refreshes the
 * activity's transport mode, writes one console line, then runs the optional follow-up task.
 */
public final class ChannelSwitchResult implements Runnable {
    public final CanUpgradeActivity activity;
    public final Button triggerButton;
    public final boolean switchSucceeded;
    public final boolean selectedUseSpi;
    public final String failureReason;
    /**
     * Read only on failure, to choose which suffix ends the message.
     */
    public final boolean primaryRestored;
    /**
     * Optional continuation; when null, nothing runs after the message is logged.
     */
    public final Runnable runNext;

    public ChannelSwitchResult(
            Button triggerButton,
            CanUpgradeActivity activity,
            Runnable runNext,
            String failureReason,
            boolean switchSucceeded,
            boolean selectedUseSpi,
            boolean primaryRestored
    ) {
        this.activity = activity;
        this.triggerButton = triggerButton;
        this.switchSucceeded = switchSucceeded;
        this.selectedUseSpi = selectedUseSpi;
        this.failureReason = failureReason;
        this.primaryRestored = primaryRestored;
        this.runNext = runNext;
    }

    @Override
    public void run() {
        triggerButton.setEnabled(true);
        // The button offers the channel that is not currently active
        triggerButton.setText(activity.useSpi ? "\u5207\u6362UART" : "\u5207\u6362SPI");
        // Re-read the mode so the activity's field matches whichever channel is now active, after
        // either a successful switch or a restore.
        activity.transportMode = activity.readTransportMode();
        StringBuilder builder = new StringBuilder();
        String suffix;
        if (switchSucceeded) {
            builder.append("CAN \u5df2\u5207\u6362\u5230 ");
            // On success the name comes from the activity's current transport rather than from
            // selectedUseSpi.
            builder.append(activity.canTransport.getTransportName());
            suffix = "\u3002\n";
        } else {
            // On failure the requested channel is named from selectedUseSpi, and a null reason is
            // shown as "unknown".
            builder.append(selectedUseSpi ? "SPI" : "UART");
            builder.append(" \u5207\u6362\u5931\u8d25\uff1a");
            builder.append(failureReason == null ? "unknown" : failureReason);
            suffix = primaryRestored ? "\uff0c\u5df2\u6062\u590d\u539f\u901a\u9053\u3002\n"
                    : "\uff0c\u539f\u901a\u9053\u6062\u590d\u5931\u8d25\u3002\n";
        }
        activity.appendConsole(builder.append(suffix).toString());
        // Runs only after the button, mode and console are updated, so the next step sees that
        // state.
        if (runNext != null) {
            runNext.run();
        }
    }
}
