package unnamed;

import android.animation.TimeInterpolator;
import android.graphics.Rect;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shadow.ShadowViewDelegate;

/**
 * Base of ShadowFabImpl: the button, its shadow delegate, the state sets its elevation animations
 * use, and its shadow padding. Material keeps its own FloatingActionButtonImpl to its package.
 */
public abstract class FloatingActionButtonImpl {
    public static final TimeInterpolator ELEVATION_ANIM_INTERPOLATOR = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    public static final int[] PRESSED_ENABLED_STATE_SET = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] HOVERED_FOCUSED_ENABLED_STATE_SET = {
            android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = new int[0];

    public final FloatingActionButton view;
    public final ShadowViewDelegate shadowViewDelegate;
    public boolean ensureMinTouchTargetSize;

    public FloatingActionButtonImpl(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        this.view = view;
        this.shadowViewDelegate = shadowViewDelegate;
    }

    public float getElevation() {
        return this.view.getElevation();
    }

    /** The button's size: its custom size when set, else its measured width. */
    public int getSizeDimension() {
        int customSize = this.view.getCustomSize();
        return customSize != 0 ? customSize : this.view.getMeasuredWidth();
    }

    /** Room for the shadow: the elevation on the sides, one and a half times it above and below. */
    public void getPadding(Rect rect) {
        float elevation = getElevation();
        int hPadding = (int) Math.ceil(elevation);
        int vPadding = (int) Math.ceil(elevation * 1.5f);
        rect.set(hPadding, vPadding, hPadding, vPadding);
    }

    public final void updatePadding() {
        Rect rect = new Rect();
        getPadding(rect);
        this.shadowViewDelegate.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
