package unnamed;

import android.content.Context;

/** What a fragment manager is hosted in. */
public final class FragmentHostRecord {
    public final Context context;

    public FragmentHostRecord(Context context) {
        this.context = context;
    }
}
