/*
 * Helpers for reading a drawable's tint colors and setting outline paths. getColorStateList2 turns
 * a ColorDrawable into a single-color list, returns a ColorStateListDrawable's own list only from
 * API 29, and gives null for anything else, including a null drawable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class DrawableUtils {
    public static ColorStateList getColorStateList2(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT >= 29 && (drawable instanceof ColorStateListDrawable)) {
            return ((ColorStateListDrawable) drawable).getColorStateList();
        }
        return null;
    }

    /**
     * Thin static wrappers that pass the path straight to the matching Outline setter.
     */
    public static final class OutlinePathApi {
        public static void setPath(Outline outline, Path path) {
            outline.setPath(path);
        }
    }

    public static final class OutlineConvexPathApi {
        public static void setConvexPath(Outline outline, Path path) {
            outline.setConvexPath(path);
        }
    }
}
