/*
 * Provides static helpers for the icon buttons of a TextInputLayout: two tint methods, one that
 * sets click, focus and accessibility flags, and an int-to-ScaleType map. The tint methods resolve
 * a stateful colour list against the layout's drawable state followed by the button's own state,
 * then apply the single resulting colour. The tint therefore reflects the states at call time and
 * must be recomputed when they change.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.WeakHashMap;

public final class TextInputIconUtils {
    public static void applyTintForState(TextInputLayout layout, CheckableImageButton button, ColorStateList list) {
        // Does nothing unless the button has a drawable and the list is stateful; in any other
        // case the current tint stays.
        Drawable drawable = button.getDrawable();
        if (button.getDrawable() != null && list != null && list.isStateful()) {
            // The tint is resolved against the layout's state followed by the button's own state.
            int[] layoutState = layout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int layoutStateLength = layoutState.length;
            int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
            System.arraycopy(buttonState, 0, mergedState, layoutStateLength, buttonState.length);
            int newColor = list.getColorForState(mergedState, list.getDefaultColor());
            // mutate() gives the icon its own state, so the new tint does not reach other users of
            // the same drawable.
            Drawable mutated = drawable.mutate();
            DrawableCompat.setTintList(mutated, ColorStateList.valueOf(newColor));
            button.setImageDrawable(mutated);
        }
    }

    public static void applyTintWithMode(TextInputLayout layout, CheckableImageButton button, ColorStateList list, PorterDuff.Mode mode) {
        Drawable drawable = button.getDrawable();
        if (drawable != null) {
            drawable = drawable.mutate();
            if (list != null && list.isStateful()) {
                int[] layoutState = layout.getDrawableState();
                int[] buttonState = button.getDrawableState();
                int layoutStateLength = layoutState.length;
                int[] mergedState = Arrays.copyOf(layoutState, layoutState.length + buttonState.length);
                System.arraycopy(buttonState, 0, mergedState, layoutStateLength, buttonState.length);
                int newColor = list.getColorForState(mergedState, list.getDefaultColor());
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(newColor));
            } else {
                // A non-stateful list is applied as it is, and a null list clears the tint.
                DrawableCompat.setTintList(drawable, list);
            }
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
        }
        // The image is set again only when mutate() returned a different object.
        if (button.getDrawable() != drawable) {
            button.setImageDrawable(drawable);
        }
    }

    public static void updateClickableState(CheckableImageButton button, View.OnLongClickListener onLongClickListener) {
        // Clickability comes from the button's own click listener, long-click from the argument.
        // The button is focusable and important for accessibility (1) when either is present, and
        // not important (2) when neither is.
        boolean clickable = button.hasOnClickListeners();
        boolean longClickable = onLongClickListener != null;
        boolean focusable = clickable || longClickable;
        button.setFocusable(focusable);
        button.setClickable(clickable);
        button.setPressable(clickable);
        button.setLongClickable(longClickable);
        button.setImportantForAccessibility(!focusable ? 2 : 1);
    }

    public static ImageView.ScaleType scaleTypeOf(int scaleTypeOrdinal) {
        // Maps 0 to FIT_XY, 1 to FIT_START, 2 to FIT_CENTER, 3 to FIT_END, 5 to CENTER_CROP and 6
        // to CENTER_INSIDE. Any other value, including 4 and out-of-range ones, yields CENTER.
        if (scaleTypeOrdinal != 0) {
            if (scaleTypeOrdinal != 1) {
                if (scaleTypeOrdinal != 2) {
                    if (scaleTypeOrdinal != 3) {
                        if (scaleTypeOrdinal != 5) {
                            if (scaleTypeOrdinal != 6) {
                                return ImageView.ScaleType.CENTER;
                            }
                            return ImageView.ScaleType.CENTER_INSIDE;
                        }
                        return ImageView.ScaleType.CENTER_CROP;
                    }
                    return ImageView.ScaleType.FIT_END;
                }
                return ImageView.ScaleType.FIT_CENTER;
            }
            return ImageView.ScaleType.FIT_START;
        }
        return ImageView.ScaleType.FIT_XY;
    }
}
