package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The picker's file list: the same rows as the folder list.
 */
public final class CloudListAdapter extends DirectoryAdapter {
    public CloudListAdapter(Context context, List items, int kind) {
        super(context, items, kind);
    }
}
