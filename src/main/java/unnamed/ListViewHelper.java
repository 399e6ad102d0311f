/*
 * Wraps a ListView in the AutoScroller base and keeps its own reference to it.
 */
package unnamed;

import android.widget.ListView;

public final class ListViewHelper extends AutoScroller {

    public final ListView listView;

    public ListViewHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }
}
