/*
 * Resets the browser to a newly picked folder and returns the detail views and confirm button to
 * their nothing-picked state. The one-slot arrays are shared with the builder of this task:
 * folderHolder carries the folder in and selectedHolder carries the cleared pick back out.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The package browser's folder pick: fills the entry list with the picked folder's children and
 * clears the picked entry, its details and the confirm button.
 */
public final class SelectionRunnable implements Runnable {
    public final ArrayList<CloudEntry> items;
    public final CloudListAdapter adapter;
    /**
     * One-element arrays, so a folder chosen after construction is still seen here, and the
     * selection cleared here is seen by the code that shares the array.
     */
    public final CloudEntry[] folderHolder;
    public final CloudEntry[] selectedHolder;
    public final TextView pathView;
    public final View confirmButton;
    public final TextView[] infoViews;

    public SelectionRunnable(ArrayList<CloudEntry> items, CloudListAdapter adapter, CloudEntry[] folderHolder,
                             CloudEntry[] selectedHolder, TextView pathView, View confirmButton, TextView[] infoViews) {
        this.items = items;
        this.adapter = adapter;
        this.folderHolder = folderHolder;
        this.selectedHolder = selectedHolder;
        this.pathView = pathView;
        this.confirmButton = confirmButton;
        this.infoViews = infoViews;
    }

    @Override
    public void run() {
        CloudEntry folder = folderHolder[0];
        items.clear();
        // A null folder leaves the list empty instead of failing.
        if (folder != null) items.addAll(folder.children);
        Collections.sort(items, new MultiComparator(1));
        // Resets the selected position before the redraw, because the old position indexes the
        // previous contents.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
        selectedHolder[0] = null;
        if (pathView != null && folder != null) pathView.setText("固件包 / " + folder.name);
        TextView[] v = infoViews;
        // Seven detail views receive a null entry, so infoViews must hold at least seven elements
        // or this throws.
        CanUpgradeActivity.bindFirmwareInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], null);
        if (confirmButton != null) {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }
    }
}
