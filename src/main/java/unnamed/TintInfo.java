/*
 * Holds a tint color list and a PorterDuff mode, each paired with a flag recording whether it was
 * set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
}
