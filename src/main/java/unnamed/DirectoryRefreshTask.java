/*
 * Rebuilds a directory browser each time it runs. The left list gets every subdirectory of the
 * current directory's parent, and the right list gets the current directory's subdirectories and
 * upgrade files; both are sorted and their adapters notified. It then marks the current directory
 * in the left list, writes a path label relative to rootDir, and clears the picked file and the
 * seven detail labels. The current directory is read from currentDir[0] on every run, so a caller
 * changes directory by writing that slot and running the task again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rebuilds both lists for the directory held in currentDir[0], then clears the list selection,
 * the picked file and the file details.
 */
public final class DirectoryRefreshTask implements Runnable {
    public final CanUpgradeActivity host;
    public final List dirs, files;
    /**
     * One-element holder shared with the caller. Only index 0 is read, and a null there leaves
     * both lists empty.
     */
    public final File[] currentDir;
    public final DirectoryAdapter dirAdapter;
    public final CloudListAdapter fileAdapter;
    public final TextView pathView;
    public final File rootDir;
    public final View confirmButton;
    /**
     * One-element holder for the picked file; every run resets index 0 to null.
     */
    public final File[] selectedFileHolder;
    public final TextView labelView1, labelView2, labelView3, labelView4, labelView5, labelView6, labelView7;
    public final ImageView backButton;

    public DirectoryRefreshTask(CanUpgradeActivity host, ArrayList dirs, ArrayList files,
                         File[] currentDir, DirectoryAdapter dirAdapter,
                         CloudListAdapter fileAdapter, TextView pathView, File rootDir,
                         View confirmButton, File[] selectedFileHolder,
                         TextView labelView1, TextView labelView2, TextView labelView3,
                         TextView labelView4, TextView labelView5, TextView labelView6,
                         TextView labelView7, ImageView backButton) {
        this.host = host;
        this.dirs = dirs;
        this.files = files;
        this.currentDir = currentDir;
        this.dirAdapter = dirAdapter;
        this.fileAdapter = fileAdapter;
        this.pathView = pathView;
        this.rootDir = rootDir;
        this.confirmButton = confirmButton;
        this.selectedFileHolder = selectedFileHolder;
        this.labelView1 = labelView1;
        this.labelView2 = labelView2;
        this.labelView3 = labelView3;
        this.labelView4 = labelView4;
        this.labelView5 = labelView5;
        this.labelView6 = labelView6;
        this.labelView7 = labelView7;
        this.backButton = backButton;
    }

    @Override
    public final void run() {
        List dirs = this.dirs, files = this.files;
        File[] tempFileHolder = currentDir;
        File tempCurDir = tempFileHolder[0];
        dirs.clear();
        files.clear();
        // When the current directory has no parent, parentDir stays on the current directory, so
        // the left list shows that directory's own subdirectories instead of its siblings.
        File parentDir = tempCurDir;
        if ((parentDir == null ? 0 : (parentDir.getParentFile() == null ? 0 : 1)) != 0) {
            parentDir = tempCurDir.getParentFile();
        }
        if (parentDir != null && parentDir.isDirectory()) {
            File[] siblings = parentDir.listFiles();
            if (siblings != null) {
                for (File sibling : siblings) {
                    if (sibling.isDirectory()) dirs.add(sibling);
                }
            }
        }
        if ((tempCurDir == null ? 0 : (tempCurDir.isDirectory() ? 1 : 0)) != 0) {
            File[] children = tempCurDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Directories pass whatever their name; other entries pass only if
                    // isUpgradeFile accepts the name.
                    if (child.isDirectory() || CanUpgradeActivity.isUpgradeFile(child.getName()))
                        files.add(child);
                }
            }
        }
        Collections.sort(dirs, new MultiComparator(2));
        Collections.sort(files, new MultiComparator(2));
        File tempCurRef = tempCurDir;
        int i;
        // Finds the current directory's index in the sorted left list. i falls through to -1 when
        // the directory is null or absent, as in the no-parent case above.
        search:
        {
            if (tempCurRef != null) {
                for (i = 0; i < dirs.size(); i++) {
                    if (((File) dirs.get(i)).equals(tempCurRef)) break search;
                }
            }
            i = -1;
        }
        dirAdapter.setSelectedPosition(i);
        fileAdapter.setSelectedPosition(-1);
        dirAdapter.notifyDataSetChanged();
        fileAdapter.notifyDataSetChanged();

        if (pathView != null) {
            String text = "本地 /";
            // Example: with rootDir /sdcard and current /sdcard/fw/v2, rel is fw/v2 and the label
            // becomes 本地 / fw/v2/. At rootDir itself, or at a path outside it, the label stays 本地
            // /.
            if (tempCurRef != null && rootDir != null && !tempCurRef.equals(rootDir)) {
                String rp = rootDir.getAbsolutePath(), cp = tempCurRef.getAbsolutePath();
                if (cp.startsWith(rp)) {
                    String rel = cp.substring(rp.length());
                    while (rel.startsWith(File.separator)) rel = rel.substring(1);
                    if (!rel.isEmpty()) text = "本地 / " + rel.replace(File.separatorChar, '/') + "/";
                }
            }
            pathView.setText(text);
        }

        // Nothing is picked after a refresh, so confirming is disabled and dimmed.
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }
        selectedFileHolder[0] = null;
        CanUpgradeActivity.bindFileInfo(labelView1, labelView2, labelView3, labelView4, labelView5, labelView6, labelView7, null);
        if (backButton != null) {
            // Back is enabled only when the current directory has a parent and is not rootDir;
            // when disabled it is drawn at 0.4 alpha.
            boolean enabled = (tempCurRef != null && tempCurRef.getParentFile() != null && !tempCurRef.equals(rootDir));
            backButton.setEnabled(enabled);
            backButton.setAlpha(enabled ? 1.0f : 0.4f);
        }
    }
}
