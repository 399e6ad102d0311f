/*
 * Holds a view's tint list and tint mode and pushes them onto whatever background drawable the
 * view has at that moment. The values are read once from layout attributes. Each setter and
 * background change then reapplies them, so a replaced background is tinted again. A null
 * background, or a value never set, leaves the drawable as it is.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** Keeps a view's background tint (from backgroundTint and backgroundTintMode) on its background. */
public final class BackgroundTintHelper {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public BackgroundTintHelper(View view) {
        this.view = view;
    }

    /**
     * Attributes absent from the layout keep the earlier field values; the typed array is recycled
     * even if reading throws.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = this.view.getContext().obtainStyledAttributes(attrs,
                androidx.appcompat.R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        try {
            if (a.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint)) {
                this.tintList = a.getColorStateList(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTint);
            }
            if (a.hasValue(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // An unlisted mode value becomes null, which applySupportBackgroundTint skips, so
                // the drawable keeps its own mode.
                this.tintMode = parseTintMode(a.getInt(androidx.appcompat.R.styleable.ViewBackgroundHelper_backgroundTintMode, -1));
            }
        } finally {
            a.recycle();
        }
        applySupportBackgroundTint();
    }

    /**
     * Only non-null values are pushed: setting null stores null and sends nothing, so the drawable
     * keeps what it had.
     */
    public void applySupportBackgroundTint() {
        Drawable background = this.view.getBackground();
        if (background != null) {
            if (this.tintList != null) {
                background.setTintList(this.tintList);
            }
            if (this.tintMode != null) {
                background.setTintMode(this.tintMode);
            }
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return this.tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return this.tintMode;
    }

    public void onSetBackgroundDrawable() {
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList tint) {
        this.tintList = tint;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        this.tintMode = mode;
        applySupportBackgroundTint();
    }

    /** The tintMode attribute's values: 3 src_over, 5 src_in, 9 src_atop, 14 multiply, 15 screen, 16 add. */
    static PorterDuff.Mode parseTintMode(int value) {
        // Example: 14 gives MULTIPLY; 0 or any value not listed gives null.
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return null;
        }
    }
}
