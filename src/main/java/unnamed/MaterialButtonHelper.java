/*
 * Builds and maintains a MaterialButton's background from the fields held here. The background is
 * a RippleDrawable whose content is an InsetDrawable around a two-layer LayerDrawable, with a
 * separate shape as its mask. rebuildBackground creates the whole stack from the current shape,
 * tint, stroke, inset and ripple fields, and getShapeDrawable and getMaskDrawable walk that stack.
 * setShapeAppearance and updateStroke change the live drawables in place without a rebuild. Before
 * the first rebuild, rippleDrawable is null, both lookups return null and setShapeAppearance only
 * stores its model.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.ralvidor.cpbase.R;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {
    public int insetRight;
    public ColorStateList strokeColor;
    public int insetTop;
    public RippleDrawable rippleDrawable;
    public ColorStateList rippleColor;
    public int elevation;
    public int insetLeft;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public int insetEnd;
    public int strokeWidth;
    public int insetBottom;
    public boolean isStrokeEnabled;
    public MaterialShapeDrawable rippleMask;
    public ShapeAppearanceModel shapeAppearance;
    /**
     * When true, the surface layer's stroke uses the theme's colorSurface; otherwise the stroke is
     * transparent.
     */
    public boolean useSurfaceColor = false;
    /**
     * While true, applyInsets records new insets and adjusts padding but skips the rebuild.
     */
    public boolean isLayoutPending = false;
    public boolean isPressedStateEnabled = false;
    public boolean isCheckable = true;
    public final MaterialButton button;

    /**
     * The model is kept for later rebuilds and pushed to the main layer, the surface layer and the
     * ripple mask, whichever exist.
     */
    public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getMaskDrawable() != null) {
            getMaskDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    public final void applyInsets(int insetTop, int insetBottom) {
        MaterialButton materialButton = this.button;
        // Padding is read before the rebuild because installing a new background can change the
        // view's padding. Example: top padding 10, old top inset 6 and new top inset 4 give top
        // padding 10 + 4 - 6 = 8.
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = this.button.getPaddingEnd();
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = insetBottom;
        this.insetTop = insetTop;
        if (!this.isLayoutPending) {
            rebuildBackground();
        }
        // Keep the content in place while the background insets change.
        this.button.setPaddingRelative(paddingStart, paddingTop + insetTop - oldInsetTop, paddingEnd, paddingBottom + insetBottom - oldInsetBottom);
    }

    public final void rebuildBackground() {
        MaterialButton materialButton = this.button;
        // The main layer is filled with backgroundTint, with a tint mode only when one is set. It
        // is stroked with strokeWidth and strokeColor and can draw an elevation overlay.
        MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        materialShapeDrawable.initializeElevationOverlay(this.button.getContext());
        DrawableCompat.setTintList(materialShapeDrawable, this.backgroundTint);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableCompat.setTintMode(materialShapeDrawable, mode);
        }
        float f = this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        materialShapeDrawable.setStrokeWidth(f);
        // The stroke colour is compared by reference, and state is re-evaluated only when the list object
        // differs.
        materialShapeDrawable.setStrokeColor(colorStateList);
        // The surface layer has a transparent fill (tint 0) and the same stroke width. It is
        // element 0 of the layer list, so it draws beneath the main layer.
        MaterialShapeDrawable materialShapeDrawable2 = new MaterialShapeDrawable(this.shapeAppearance);
        materialShapeDrawable2.setTint(0);
        float f2 = this.strokeWidth;
        int colorAttr = this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0;
        materialShapeDrawable2.setStrokeWidth(f2);
        ColorStateList colorStateListValueOf = ColorStateList.valueOf(colorAttr);
        materialShapeDrawable2.setStrokeColor(colorStateListValueOf);
        MaterialShapeDrawable materialShapeDrawable3 = new MaterialShapeDrawable(this.shapeAppearance);
        this.rippleMask = materialShapeDrawable3;
        // The mask is tinted -1, an opaque colour, so the ripple covers the whole shape.
        DrawableCompat.setTint(materialShapeDrawable3, -1);
        ColorStateList rippleColors = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);
        Drawable[] drawableArr = {materialShapeDrawable2, materialShapeDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        // Only the content layers are inset; the mask goes to the ripple unwrapped.
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
        // Stored before the later lookups, because getShapeDrawable reads this field. MaterialButton's
        // setInternalBackground is package-private, so the background is set the public way.
        materialButton.setBackgroundDrawable(this.rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, this.rippleMask));
        // Elevation and the button's current drawable state are applied to the new main layer, so
        // it matches the button at once.
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            shapeDrawable.setElevation(this.elevation);
            shapeDrawable.setState(this.button.getDrawableState());
        }
    }

    public final void updateStroke() {
        // Re-applies stroke width and colours to the live layers without a rebuild. The surface
        // layer is updated only when the main layer exists.
        MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
        MaterialShapeDrawable shapeDrawable2 = getShapeDrawable(true);
        if (shapeDrawable != null) {
            float f = this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            shapeDrawable.setStrokeWidth(f);
            shapeDrawable.setStrokeColor(colorStateList);
            if (shapeDrawable2 != null) {
                float f2 = this.strokeWidth;
                int colorAttr = this.useSurfaceColor ? MaterialColors.getColor(this.button, R.attr.colorSurface) : 0;
                shapeDrawable2.setStrokeWidth(f2);
                ColorStateList colorStateListValueOf = ColorStateList.valueOf(colorAttr);
                shapeDrawable2.setStrokeColor(colorStateListValueOf);
            }
        }
    }

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearance) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearance;
    }

    // Layer 0 of the inset layer list is the surface layer, layer 1 the main shape.
    public final MaterialShapeDrawable getShapeDrawable(boolean surfaceLayer) {
        // Walks from ripple layer 0 (the InsetDrawable) to its wrapped LayerDrawable, then to the
        // requested layer. A ripple with no layers yields null.
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surfaceLayer ? 1 : 0);
    }

    public final Shapeable getMaskDrawable() {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // A ripple built here holds the inset content and the mask, two layers, so the mask is
        // layer 1. With more than two layers, layer 2 is taken instead; with one or none, there is
        // no mask.
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (Shapeable) this.rippleDrawable.getDrawable(2);
        }
        return (Shapeable) this.rippleDrawable.getDrawable(1);
    }
}
