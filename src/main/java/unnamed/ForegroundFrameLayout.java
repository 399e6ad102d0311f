/*
 * A LinearLayoutCompat that paints a foreground drawable over its children. The drawable is placed
 * by a gravity inside either the whole view or its padded area. Setting the drawable or its
 * gravity, a size change, or a layout pass that reports change all mark boundsChanged. draw
 * recomputes the drawable's bounds only when that flag is set, through Gravity.apply, and then
 * clears it. Drawable state, hotspot and jump-to-state calls are passed on, so the foreground
 * follows the view's pressed and focused states.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.google.android.material.internal.ThemeEnforcement;

public class ForegroundFrameLayout extends androidx.appcompat.widget.LinearLayoutCompat {
  public final Rect selfBounds;
  public final Rect overlayBounds;
  public Drawable foreground;
  public int foregroundGravity;
  public boolean foregroundInPadding;
  public boolean boundsChanged;

  public ForegroundFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ForegroundFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, 0);
    this.selfBounds = new Rect();
    this.overlayBounds = new Rect();
    this.foregroundGravity = Gravity.FILL;
    this.foregroundInPadding = true;
    this.boundsChanged = false;
    // Styled attribute index 1 gives the gravity, 0 the drawable and 2 whether the foreground
    // covers the padding. Each default keeps the field's initial value.
    TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, com.ralvidor.cpbase.R.styleable.ForegroundLinearLayout, 0, 0);
    this.foregroundGravity = a.getInt(1, this.foregroundGravity);
    Drawable d = a.getDrawable(0);
    if (d != null) {
      this.setForeground(d);
    }

    this.foregroundInPadding = a.getBoolean(2, true);
    // The TypedArray is recycled once all three attributes are read.
    a.recycle();
  }

  @Override
  public void setForeground(Drawable drawable) {
    // Setting the same drawable again is a no-op. The old drawable is detached from this view's
    // callback, and any frames it scheduled are dropped, before it is replaced.
    if (this.foreground != drawable) {
      if (this.foreground != null) {
        this.foreground.setCallback(null);
        this.unscheduleDrawable(this.foreground);
      }

      this.foreground = drawable;
      this.boundsChanged = true;
      if (drawable != null) {
        // Clearing willNotDraw makes sure draw runs even without a background. Passing a null
        // drawable restores the skip.
        this.setWillNotDraw(false);
        // The callback lets the drawable invalidate and schedule on this view. verifyDrawable
        // accepts those requests by identity.
        drawable.setCallback(this);
        if (drawable.isStateful()) {
          drawable.setState(this.getDrawableState());
        }

        if (this.foregroundGravity == 119) {
          Rect padding = new Rect();
          drawable.getPadding(padding);
        }
      } else {
        this.setWillNotDraw(true);
      }

      this.requestLayout();
      this.invalidate();
    }

  }

  @Override
  public void setForegroundGravity(int gravity) {
    if (this.foregroundGravity != gravity) {
      // Each mask check fills in a default for a bit group the caller left empty, so Gravity.apply
      // always receives a complete gravity. Only a changed value gets this far.
      if ((8388615 & gravity) == 0) {
        gravity |= 8388611;
      }

      if ((gravity & 112) == 0) {
        gravity |= 48;
      }

      this.foregroundGravity = gravity;
      if (this.foregroundGravity == 119 && this.foreground != null) {
        Rect padding = new Rect();
        this.foreground.getPadding(padding);
      }

      this.boundsChanged = true;
      this.requestLayout();
    }

  }

  @Override
  public Drawable getForeground() {
    return this.foreground;
  }

  @Override
  public int getForegroundGravity() {
    return this.foregroundGravity;
  }

  @Override
  public final boolean verifyDrawable(Drawable who) {
    // The identity check lets the foreground's invalidate and animation requests reach this view.
    return super.verifyDrawable(who) || who == this.foreground;
  }

  @Override
  public final void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (this.foreground != null) {
      this.foreground.jumpToCurrentState();
    }

  }

  @Override
  public final void drawableStateChanged() {
    super.drawableStateChanged();
    if (this.foreground != null && this.foreground.isStateful()) {
      this.foreground.setState(this.getDrawableState());
    }

  }

  @Override
  @TargetApi(21)
  public final void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (this.foreground != null) {
      this.foreground.setHotspot(x, y);
    }

  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.boundsChanged = true;
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The OR keeps a flag that a setter or onSizeChanged already set, even when this layout pass
    // reports no change.
    this.boundsChanged |= changed;
  }

  @Override
  public final void draw(Canvas canvas) {
    // The superclass draws first, so the foreground paints over the children.
    super.draw(canvas);
    if (this.foreground != null) {
      Drawable foreground = this.foreground;
      // Example: a 200x100 view with 10 px padding on each side and foregroundInPadding false gets
      // selfBounds (10, 10, 190, 90). Gravity.apply then places the drawable's intrinsic size
      // inside that rectangle.
      if (this.boundsChanged) {
        this.boundsChanged = false;
        Rect selfBounds = this.selfBounds;
        Rect overlayBounds = this.overlayBounds;
        int w = this.getRight() - this.getLeft();
        int h = this.getBottom() - this.getTop();
        if (this.foregroundInPadding) {
          selfBounds.set(0, 0, w, h);
        } else {
          selfBounds.set(this.getPaddingLeft(), this.getPaddingTop(), w - this.getPaddingRight(), h - this.getPaddingBottom());
        }

        Gravity.apply(this.foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
        foreground.setBounds(overlayBounds);
      }

      foreground.draw(canvas);
    }

  }
}
