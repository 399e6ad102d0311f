/*
 * Turns each list item into one plain TextView row with fixed pixel padding. The item's type
 * follows kind: kind 1 items are cast to File, and every other kind to CloudEntry, so the list
 * must hold only that type. Folders get a trailing slash. The selected row is highlighted. A row
 * passed back for reuse is recycled only when it is a TextView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * Rows of a picker list: kind 1 shows File items, kind 0 CloudEntry items. The selected row is
 * highlighted.
 */
public class DirectoryAdapter extends BaseAdapter {
    public final Context context;
    public final List items;
    public final int kind;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until a
     * position is set.
     */
    public int selectedPosition = -1;

    public DirectoryAdapter(Context context, List items, int kind) {
        this.context = context;
        this.items = items;
        this.kind = kind;
    }

    /**
     * Only stores the index and does not redraw, so the highlight shows the next time getView
     * draws the rows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 20, 24, 20);
        Object item = items.get(position);
        String text;
        if (kind == 1) {
            File file = (File) item;
            // A directory named fw is shown as "fw/". A plain file keeps its bare name.
            text = file.isDirectory() ? file.getName() + "/" : file.getName();
        } else {
            CloudEntry entry = (CloudEntry) item;
            // A null name falls back to fallbackName. Entries that are not files then get the same
            // trailing slash as directories.
            String name = entry.name != null ? entry.name : entry.fallbackName;
            text = entry.isFile ? name : name + "/";
        }
        row.setText(text);
        // Every row that is not selected gets a fully transparent background, so a reused row
        // drops an old highlight.
        row.setBackgroundColor(position == selectedPosition ? 0xFFDCE6FB : 0x00000000);
        return row;
    }
}
