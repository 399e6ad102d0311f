/*
 * Switches the update dialog from its changelog to its progress views. It then reuses
 * RetryClickListener's click, with the confirm button acting as the retry button, so the first
 * download and later retries take the same path.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The update dialog's confirm button: swaps the changelog for the progress views and starts the
 * download of url.
 */
public final class UpdateConfirmListener implements View.OnClickListener {
    public final CanUpgradeActivity activity;
    public final View changelogScroll;
    public final View progressGroup;
    public final TextView confirmButton;
    public final String url;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final TextView cancelButton;

    public UpdateConfirmListener(CanUpgradeActivity activity, View changelogScroll, View progressGroup, TextView confirmButton, String url, ProgressBar progressBar, TextView progressText, TextView cancelButton) {
        this.activity = activity;
        this.changelogScroll = changelogScroll;
        this.progressGroup = progressGroup;
        this.confirmButton = confirmButton;
        this.url = url;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.cancelButton = cancelButton;
    }

    @Override
    public void onClick(View view) {
        // Either view may be absent; a null one is skipped.
        if (changelogScroll != null) {
            changelogScroll.setVisibility(View.GONE);
        }
        if (progressGroup != null) {
            progressGroup.setVisibility(View.VISIBLE);
        }
        // Passing the confirm button as the retry button disables and relabels it while the
        // download runs.
        new RetryClickListener(progressBar, confirmButton, progressText, cancelButton, activity, url).onClick(view);
    }
}
