package unnamed;

import android.widget.TextView;

import java.io.File;

/**
 * Loads one firmware entry off the UI thread, validates its bytes, and hands the outcome for slot
 * index to the UI thread.
 */
public final class FileLoadTask implements Runnable {
    public final CanUpgradeActivity activity;
    public final File file;
    public final PackageEntry packageEntry;
    public final int index;
    public final int[] counts;
    public final CloudEntry[] entries;
    public final TextView output;

    public FileLoadTask(CanUpgradeActivity canUpgradeActivity, File file, PackageEntry packageEntry, int i, int[] iArr, CloudEntry[] cloudEntries, TextView textView) {
        this.activity = canUpgradeActivity;
        this.file = file;
        this.packageEntry = packageEntry;
        this.index = i;
        this.counts = iArr;
        this.entries = cloudEntries;
        this.output = textView;
    }

    @Override
    public final void run() {
        String str;
        CanUpgradeActivity canUpgradeActivity = this.activity;
        File file = this.file;
        PackageEntry packageEntry = this.packageEntry;
        int i = this.index;
        int[] iArr = this.counts;
        CloudEntry[] cloudEntries = this.entries;
        TextView textView = this.output;
        try {
            byte[] bytes;
            // A null entry is still validated, as an empty byte array.
            if (packageEntry == null) {
                bytes = new byte[0];
            } else if (packageEntry.innerName == null) {
                bytes = CanUpgradeActivity.readZipEntry(file, packageEntry.path);
            } else {
                bytes = CanUpgradeActivity.readFileBytes(canUpgradeActivity.extractNestedZipEntry(file, packageEntry.path, packageEntry.innerName));
            }
            str = CanUpgradeActivity.validateHexBytes(bytes);
        } catch (Exception e) {
            // Any read or validation failure becomes the result text, which may be null.
            str = e.getMessage();
        }
        // The result is applied on the UI thread because it updates the TextView.
        canUpgradeActivity.runOnUiThread(new ResultUpdateTask(i, iArr, cloudEntries, packageEntry, str, textView));
    }
}
