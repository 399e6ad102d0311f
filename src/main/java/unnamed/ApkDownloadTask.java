/*
 * Downloads a ZIP archive from a URL on a background thread, extracts the first entry whose name
 * ends in .apk into the app's cache directory, and then posts an ActivityActionRunnable with code
 * 4 and the extracted file to the UI thread. While the archive streams to disk, each chunk read
 * posts a percent update to the progress views, as long as the server sent a length. The caller
 * shares a one-element cancel flag, which is checked after each read. Any failure that is not a
 * cancellation posts RetryUpdateRunnable, which gets the views and the URL so the download can
 * start again.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ApkDownloadTask implements Runnable {

    public final String url;
    public final CanUpgradeActivity activity;
    public final TextView retryButton;
    public final TextView cancelButton;
    public final TextView progressText;
    /**
     * One-element array shared with the caller, so a flag the caller sets to true at index 0 is
     * seen by the next loop iteration and also stops the retry prompt from appearing.
     */
    public final boolean[] cancelled;
    public final ProgressBar progressBar;

    public ApkDownloadTask(CanUpgradeActivity activity, String url, boolean[] cancelled, ProgressBar progressBar, TextView progressText, TextView retryButton, TextView cancelButton) {
        this.activity = activity;
        this.url = url;
        this.cancelled = cancelled;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.retryButton = retryButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            // getExternalCacheDir returns null when shared storage is not available; in that case
            // the internal cache directory is used.
            File cacheDir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File zipFile = new File(cacheDir, "app_update.zip");
            File apkFile = new File(cacheDir, "app_update.apk");
            // Deleting an old APK first matters because success is judged later by whether the
            // file exists and has bytes, and a file left from an earlier run would otherwise pass
            // even when the new archive holds no APK.
            apkFile.delete();
            connection = CanUpgradeActivity.openRedirectingConnection(url);
            int responseCode = connection.getResponseCode();
            // Both 200 and 206 are accepted; any other status becomes an IOException and takes the
            // retry path.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("服务器返回错误（" + responseCode + "）");
            }
            // getContentLength is -1 when the server sends no length, and no progress is posted
            // then.
            long contentLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream()) {
                try (FileOutputStream output = new FileOutputStream(zipFile)) {
                    byte[] buffer = new byte[8192];
                    long downloaded = 0L;
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        // Checked after each read, so a cancel takes effect within one buffer of
                        // data; the thrown exception is caught below, where the set flag
                        // suppresses the retry UI.
                        if (cancelled[0]) {
                            throw new IOException("下载已取消");
                        }
                        output.write(buffer, 0, read);
                        downloaded += read;
                        if (contentLength > 0L) {
                            // Multiplying in long before dividing avoids overflow and keeps
                            // precision: 50000 of 200000 bytes gives 100*50000/200000 = 25.
                            int percent = (int) (100L * downloaded / contentLength);
                            activity.runOnUiThread(new ProgressUpdateRunnable(progressBar, percent, progressText));
                        }
                    }
                }
            }
            // Extract the first .apk entry of the downloaded archive
            try (ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFile))) {
                ZipEntry entry;
                while ((entry = zipInput.getNextEntry()) != null) {
                    // The suffix match is case-sensitive, and the break means only the first
                    // matching entry is written.
                    if (entry.getName().endsWith(".apk")) {
                        try (FileOutputStream apkOutput = new FileOutputStream(apkFile)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = zipInput.read(buffer)) != -1) {
                                apkOutput.write(buffer, 0, read);
                            }
                        }
                        break;
                    }
                    // Entries that don't match are skipped without being read.
                    zipInput.closeEntry();
                }
            }
            // The archive is removed whether or not an APK was found.
            zipFile.delete();
            if (!apkFile.exists() || apkFile.length() == 0L) {
                throw new IOException("ZIP中未找到APK文件");
            }
            // Marks the cache directory executable for everyone and the APK readable for everyone,
            // so processes other than this app can reach and read the file.
            apkFile.getParentFile().setExecutable(true, false);
            apkFile.setReadable(true, false);
            activity.runOnUiThread(new ActivityActionRunnable(activity, 4, apkFile));
        } catch (Exception e) {
            if (!cancelled[0]) {
                activity.runOnUiThread(new RetryUpdateRunnable(progressBar, progressText, retryButton, cancelButton, activity, url));
            }
        } finally {
            // Disconnects in every outcome, including the early status error.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
