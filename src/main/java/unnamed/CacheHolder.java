/*
 * A final class whose only member is a no-argument constructor.
 */
package unnamed;

import android.util.SparseIntArray;

import java.util.HashMap;

public final class CacheHolder {
    public CacheHolder() {
        new SparseIntArray();
        new HashMap<>();
    }
}
