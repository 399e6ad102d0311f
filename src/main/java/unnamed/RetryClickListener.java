package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Starts (again) the download of the update apk from url: the button is disabled while it runs,
 * and the cancel button gets a fresh cancel flag for this download.
 */
public final class RetryClickListener implements View.OnClickListener {
    public final ProgressBar progressBar;
    public final TextView retryButton;
    public final TextView statusText;
    public final TextView cancelButton;
    public final CanUpgradeActivity owner;
    public final String url;

    public RetryClickListener(ProgressBar progressBar, TextView retryButton, TextView statusText, TextView cancelButton, CanUpgradeActivity owner, String url) {
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        this.statusText = statusText;
        this.cancelButton = cancelButton;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        boolean[] cancelled = new boolean[1];
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new ClickDispatcher(owner, cancelled, 2));
        }
        retryButton.setText("下载中…");
        retryButton.setEnabled(false);
        retryButton.setAlpha(0.4F);
        new ProgressUpdateRunnable(progressBar, 0, statusText).run();
        new Thread(new ApkDownloadTask(owner, url, cancelled, progressBar, statusText, retryButton, cancelButton), "app-update-download").start();
    }
}
