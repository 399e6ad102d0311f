package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Kind 1: the MCU service switch's completion, which runs both refreshers it was given. Kind 2:
 * extracts one entry of a firmware package to the cache and loads it; a failure shows a toast.
 */
public final class ExtractTask implements Runnable {
    public final int kind;
    public final CanUpgradeActivity host;
    public final Runnable first, second;
    public final File zipFile;
    public final String entryName;

    public ExtractTask(CanUpgradeActivity host, Runnable first, Runnable second, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = first;
        this.second = second;
        this.zipFile = null;
        this.entryName = null;
    }

    public ExtractTask(CanUpgradeActivity host, File zipFile, String entryName, int kind) {
        this.kind = kind;
        this.host = host;
        this.first = null;
        this.second = null;
        this.zipFile = zipFile;
        this.entryName = entryName;
    }

    @Override
    public void run() {
        if (kind == 1) {
            first.run();
            second.run();
            return;
        }
        try {
            File out = new File(host.getCacheDir(), "extract/" + new File(entryName).getName());
            out.getParentFile().mkdirs();
            try (java.io.FileOutputStream file = new java.io.FileOutputStream(out)) {
                file.write(CanUpgradeActivity.readZipEntry(zipFile, entryName));
            }
            host.runOnUiThread(new DialogRunnable(host, 3, Uri.fromFile(out)));
        } catch (IOException e) {
            host.runOnUiThread(new UpgradeTask(host, 19));
        }
    }
}
