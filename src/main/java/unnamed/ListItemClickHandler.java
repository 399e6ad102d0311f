/*
 * Handles taps in a directory list. The tapped item is marked selected in the DirectoryAdapter and
 * the list is redrawn. The item is then stored in slot 0 of a caller-owned array, and onPicked
 * runs so the caller can read that slot. kind chooses the element type: 0 for cloud entries, any
 * other value for local files.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    public final List items;
    public final BaseAdapter adapter;
    public final Runnable onPicked;
    public final int kind;
    /**
     * Acts as an out-parameter. Its runtime type must be CloudEntry[] for kind 0 and File[]
     * otherwise, or the cast in onItemClick throws.
     */
    public final Object[] selectionHolder;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                List list0 = items;
                DirectoryAdapter adapter0 = (DirectoryAdapter) adapter;
                CloudEntry[] selection0 = (CloudEntry[]) selectionHolder;
                Runnable onPick0 = onPicked;

                // 检查position有效性
                if (position >= 0 && position < list0.size()) {
                    // The selection is set before the redraw so the highlight shows. The slot is
                    // written before onPick runs so the callback sees the new item.
                    adapter0.setSelectedPosition(position);
                    adapter0.notifyDataSetChanged();
                    selection0[0] = (CloudEntry) list0.get(position);
                    onPick0.run();
                }
                return;
            default:
                List list1 = items;
                DirectoryAdapter adapter1 = (DirectoryAdapter) adapter;
                File[] selection1 = (File[]) selectionHolder;
                Runnable onPick1 = onPicked;

                // 检查position有效性
                if (position >= 0 && position < list1.size()) {
                    adapter1.setSelectedPosition(position);
                    adapter1.notifyDataSetChanged();
                    selection1[0] = (File) list1.get(position);
                    onPick1.run();
                }
        }
    }

    /**
     * kind is stored as given; only the value 0 selects the cloud-entry branch.
     */
    public ListItemClickHandler(ArrayList<?> items, DirectoryAdapter adapter, Object[] selection, Runnable onPicked, int kind) {
        this.kind = kind;

        this.items = items;
        this.adapter = adapter;
        this.selectionHolder = selection;
        this.onPicked = onPicked;
    }
}
