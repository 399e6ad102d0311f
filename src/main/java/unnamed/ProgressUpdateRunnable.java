/*
 * Posted to the UI thread with one percentage. That value is set on the bar and shown as text.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the download percentage on the update dialog's bar and text.
 */
public final class ProgressUpdateRunnable implements Runnable {
    public final ProgressBar progressBar;
    public final int percent;
    public final TextView progressText;

    public ProgressUpdateRunnable(ProgressBar progressBar, int percent, TextView progressText) {
        this.progressBar = progressBar;
        this.percent = percent;
        this.progressText = progressText;
    }

    @Override
    public void run() {
        // Either view may be null, and each one is updated only when present.
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
        if (progressText != null) {
            // For example, 42 shows as "42%".
            progressText.setText(percent + "%");
        }
    }
}
