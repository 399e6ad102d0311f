/*
 * Puts a download dialog's views into a failed state. The status text shows a failure message. The
 * retry button is relabeled, re-enabled at full opacity and given a RetryClickListener that
 * carries the same views, owner and URL.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class RetryUpdateRunnable implements Runnable {
  public final ProgressBar progressBar;
  public final TextView statusText;
  public final TextView retryButton;
  public final String url;
  public final TextView cancelButton;
  public final CanUpgradeActivity owner;

  @Override
  public final void run() {
    // Either view may be null, and each missing one is skipped on its own.
    if (statusText != null) {
      statusText.setText("下载失败，请重试");
    }

    if (retryButton != null) {
      retryButton.setText("重试");
      retryButton.setEnabled(true);
      retryButton.setAlpha(1.0F);
      // setOnClickListener replaces any earlier listener, so the button keeps a single retry
      // handler across repeated failures.
      retryButton.setOnClickListener(new RetryClickListener(progressBar, retryButton, statusText, cancelButton, owner, url));
    }

  }

  public RetryUpdateRunnable(ProgressBar progressBar, TextView statusText, TextView retryButton, TextView cancelButton, CanUpgradeActivity owner, String url) {
    this.owner = owner;
    this.statusText = statusText;
    this.retryButton = retryButton;
    this.progressBar = progressBar;
    this.url = url;
    this.cancelButton = cancelButton;
  }
}
