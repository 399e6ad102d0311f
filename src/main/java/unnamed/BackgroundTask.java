/*
 * Runs one of two jobs, chosen by the kind set in its constructor. Kind 0 sets the alpha of three
 * buttons so that only the one matching the selected baud is fully opaque. Kind 1 calls the
 * activity's extractNestedZipEntry on the current thread, then posts work to the activity's UI
 * thread. On success it posts a dialog carrying the extracted file's Uri; on failure it posts a
 * StatusTask or an UpgradeTask, both with code 17. The shared fields hold different types for each
 * kind, so the casts in run must match the constructor that was used.
 */
package unnamed;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;
    public final Serializable values;
    public final Object secondary;
    public final Object tertiary;

    @Override
    public final void run() {
        // Only the second constructor sets kind 1, and it lands in default; any kind other than 0
        // takes that branch.
        switch (kind) {
            case 0: {
                Button button = (Button) target;
                // Only element 0 is read, at the moment run executes.
                int[] selectedBaud = (int[]) values;
                Button secondButton = (Button) secondary;
                Button thirdButton = (Button) tertiary;
                // Only the button matching element 0 gets full opacity. If the baud is none of
                // 125, 250 or 500, all three stay at 0.4.
                button.setAlpha((selectedBaud[0] == 125) ? 1.0F : 0.4F);
                secondButton.setAlpha((selectedBaud[0] == 250) ? 1.0F : 0.4F);
                thirdButton.setAlpha((selectedBaud[0] == 500) ? 1.0F : 0.4F);
                break;
            }

            default: {
                CanUpgradeActivity activity = (CanUpgradeActivity) target;
                File sourceFile = (File) secondary;
                String folderName = (String) tertiary;
                String entryName = (String) values;
                Runnable runnable;

                try {
                    File extractedFile = activity.extractNestedZipEntry(sourceFile, folderName, entryName);
                    // The return skips the error posting below, so exactly one UI task is posted.
                    activity.runOnUiThread(new DialogRunnable(activity, 3, Uri.fromFile(extractedFile)));
                    return;
                } catch (IOException e) {
                    // IOException is caught before the general Exception, so I/O failures get a
                    // StatusTask and every other exception gets an UpgradeTask.
                    runnable = new StatusTask(activity, 17);
                } catch (Exception e) {
                    runnable = new UpgradeTask(activity, 17);
                }
                activity.runOnUiThread(runnable);
                break;
            }
        }
    }

    public BackgroundTask(Button button, int[] selectedBaud, Button secondButton, Button thirdButton) {
        this.kind = 0;
        this.target = button;
        this.values = selectedBaud;
        this.secondary =secondButton;
        this.tertiary =thirdButton;
    }

    /**
     * The entry name goes in values, the Serializable slot, and run casts it back to String.
     */
    public BackgroundTask(CanUpgradeActivity activity, File sourceFile, String folderName, String entryName) {
        this.kind = 1;
        this.target = activity;
        this.secondary =sourceFile;
        this.tertiary =folderName;
        this.values =entryName;
    }
}
