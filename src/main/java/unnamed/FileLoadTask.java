/*
 * Reads one firmware entry from a package file off the UI thread, checks it with validateHexBytes,
 * and posts the outcome to the UI thread as a ResultUpdateTask. The entry is either a direct zip
 * member or a member of a zip nested inside it. The index, shared counts, entries array and output
 * view pass through unchanged for the UI-side update.
 */
package unnamed;

import android.widget.TextView;

import java.io.File;

public final class FileLoadTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final File file;
    public final PackageEntry packageEntry;
    public final int index;
    public final int[] counts;
    public final CloudEntry[] entries;
    public final TextView output;

    public FileLoadTask(CanUpgradeActivity activity, File file, PackageEntry packageEntry, int index, int[] counts, CloudEntry[] entries, TextView output) {
        this.activity = activity;
        this.file = file;
        this.packageEntry = packageEntry;
        this.index = index;
        this.counts = counts;
        this.entries = entries;
        this.output = output;
    }

    @Override
    public final void run() {
        String result;
        try {
            byte[] bytes;
            // A null entry is still validated, as an empty byte array.
            if (packageEntry == null) {
                bytes = new byte[0];
            } else if (packageEntry.innerName == null) {
                bytes = CanUpgradeActivity.readZipEntry(file, packageEntry.path);
            } else {
                // The member at path is extracted first, and innerName is then read from inside
                // it.
                bytes = CanUpgradeActivity.readFileBytes(activity.extractNestedZipEntry(file, packageEntry.path, packageEntry.innerName));
            }
            result = CanUpgradeActivity.validateHexBytes(bytes);
        } catch (Exception e) {
            // A read or validation failure becomes the result text, so the UI update is still
            // posted.
            result = e.getMessage();
        }
        activity.runOnUiThread(new ResultUpdateTask(index, counts, entries, packageEntry, result, output));
    }
}
