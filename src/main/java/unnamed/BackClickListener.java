package unnamed;

import android.view.View;

import java.io.File;

/**
 * The picker's back icon: goes up one folder, never above the root, and refreshes the lists.
 */
public final class BackClickListener implements View.OnClickListener {
    public final File[] currentDir;
    public final File rootDir;
    public final Runnable refresh;

    public BackClickListener(File[] currentDir, File rootDir, DirectoryRefreshTask refresh) {
        this.currentDir = currentDir;
        this.rootDir = rootDir;
        this.refresh = refresh;
    }

    @Override
    public void onClick(View v) {
        File current = currentDir[0];
        if (current == null || current.equals(rootDir) || current.getParentFile() == null) {
            return;
        }
        currentDir[0] = current.getParentFile();
        refresh.run();
    }
}
