package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.ralvidor.cpbase.R;
import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

/**
 * Holds the button's background settings. rebuildBackground nests them as a ripple over an inset
 * layer list of a surface layer and a main shape, plus a shape mask.
 */
public final class MaterialButtonHelper {
    public int insetRight;
    public ColorStateList fillColor;
    public int insetTop;
    public RippleDrawable rippleDrawable;
    public ColorStateList rippleColor;
    public int elevation;
    public int insetLeft;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public int insetEnd;
    public int cornerRadius;
    public int insetBottom;
    public boolean isStrokeEnabled;
    public ShapeFill rippleMask;
    public ShapeAppearance shapeAppearance;
    public boolean useSurfaceColor = false;
    public boolean isLayoutPending = false;
    public boolean isPressedStateEnabled = false;
    public boolean isCheckable = true;
    public final MaterialButton button;

    /**
     * Before the first rebuild no layers exist, so the shape is only stored for later.
     */
    public final void setShapeAppearance(ShapeAppearance shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getInnerLayer() != null) {
            getInnerLayer().setShapeAppearanceModel(shapeAppearance);
        }
    }

    public final void applyInsets(int insetTop, int insetBottom) {
        MaterialButton materialButton = this.button;
        WeakHashMap<View, ViewState> weakHashMap = ViewKeyUtils.viewStates;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = this.button.getPaddingEnd();
        int paddingBottom = this.button.getPaddingBottom();
        // Padding shifts by each inset change: top padding 16 with the inset going from 6 to 10
        // becomes 20.
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        // While a layout is pending the background is not rebuilt, but the padding is still
        // adjusted.
        if (!this.isLayoutPending) {
            rebuildBackground();
        }
        // Keep the content in place while the background insets change.
        this.button.setPaddingRelative(paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
    }

    /**
     * Builds fresh drawables on every call. The array order, surface then main shape, must match
     * the indexes used by getShapeDrawable.
     */
    public final void rebuildBackground() {
        MaterialButton materialButton = this.button;
        ShapeFill materialShapeDrawable = new ShapeFill(this.shapeAppearance);
        materialShapeDrawable.initializeContext(this.button.getContext());
        DrawableTint.INSTANCE.setTint(materialShapeDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableTint.INSTANCE.setTintMode(materialShapeDrawable, mode);
        }
        float f = this.cornerRadius;
        ColorStateList colorStateList = this.fillColor;
        materialShapeDrawable.shapeState.cornerSize = f;
        materialShapeDrawable.invalidateSelf();
        ShapeFill.ShapeState shapeState = materialShapeDrawable.shapeState;
        // The fill is compared by reference, and state is re-evaluated only when the list object
        // differs.
        if (shapeState.fillColor != colorStateList) {
            shapeState.fillColor = colorStateList;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        ShapeFill materialShapeDrawable2 = new ShapeFill(this.shapeAppearance);
        materialShapeDrawable2.setTint(0);
        float f2 = this.cornerRadius;
        // The surface layer is filled with colorSurface only when useSurfaceColor is set;
        // otherwise with 0, fully transparent.
        int colorAttr = this.useSurfaceColor ? FormatUtil.resolveColorAttr(this.button, R.attr.colorSurface) : 0;
        materialShapeDrawable2.shapeState.cornerSize = f2;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList colorStateListValueOf = ColorStateList.valueOf(colorAttr);
        ShapeFill.ShapeState shapeState2 = materialShapeDrawable2.shapeState;
        if (shapeState2.fillColor != colorStateListValueOf) {
            shapeState2.fillColor = colorStateListValueOf;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        ShapeFill materialShapeDrawable3 = new ShapeFill(this.shapeAppearance);
        // The mask shares the shape appearance, so the ripple stays inside the button's shape.
        this.rippleMask = materialShapeDrawable3;
        DrawableTint.INSTANCE.setTintId(materialShapeDrawable3, -1);
        ColorStateList rippleColors = RippleColors.sanitize(this.rippleColor);
        Drawable[] drawableArr = {materialShapeDrawable2, materialShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        // Stored before the later lookups, because getShapeDrawable reads this field.
        materialButton.setInternalBackground(this.rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, this.rippleMask));
        // Elevation and the current drawable state are copied onto the main shape only after the
        // new background is installed.
        ShapeFill shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(this.elevation);
            shapeDrawable.setState(this.button.getDrawableState());
        }
    }

    /**
     * Only updates layers that already exist; the surface layer is touched only when the main
     * shape is present.
     */
    public final void updateColors() {
        ShapeFill shapeDrawable = getShapeDrawable(false);
        ShapeFill shapeDrawable2 = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float f = this.cornerRadius;
            ColorStateList colorStateList = this.fillColor;
            shapeDrawable.shapeState.cornerSize = f;
            shapeDrawable.invalidateSelf();
            ShapeFill.ShapeState shapeState = shapeDrawable.shapeState;
            if (shapeState.fillColor != colorStateList) {
                shapeState.fillColor = colorStateList;
                shapeDrawable.onStateChange(shapeDrawable.getState());
            }
            if (shapeDrawable2 != null) {
                float f2 = this.cornerRadius;
                int colorAttr = this.useSurfaceColor ? FormatUtil.resolveColorAttr(this.button, R.attr.colorSurface) : 0;
                shapeDrawable2.shapeState.cornerSize = f2;
                shapeDrawable2.invalidateSelf();
                ColorStateList colorStateListValueOf = ColorStateList.valueOf(colorAttr);
                ShapeFill.ShapeState shapeState2 = shapeDrawable2.shapeState;
                if (shapeState2.fillColor != colorStateListValueOf) {
                    shapeState2.fillColor = colorStateListValueOf;
                    shapeDrawable2.onStateChange(shapeDrawable2.getState());
                }
            }
        }
    }

    /**
     * No background is built here; the layer getters return null until rebuildBackground runs.
     */
    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearance shapeAppearance) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearance;
    }

    // Layer 0 of the inset layer list is the surface layer, layer 1 the main shape.
    public final ShapeFill getShapeDrawable(boolean surfaceLayer) {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // Null before the first rebuild. The casts assume the nesting built by rebuildBackground
        // and fail on any other background.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (ShapeFill) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surfaceLayer ? 1 : 0);
    }

    public final ShapeLayer getInnerLayer() {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // Uses layer 2 when there are more than two layers, otherwise layer 1; with one layer or
        // none it returns null.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (ShapeLayer) this.rippleDrawable.getDrawable(2);
        }
        return (ShapeLayer) this.rippleDrawable.getDrawable(1);
    }
}
