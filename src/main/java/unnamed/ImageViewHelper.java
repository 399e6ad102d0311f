/*
 * loadFromAttributes sets the image from srcCompat, records any tint list and tint mode in
 * tintInfo, and then applies them. applyImageTint reapplies the tint whenever the drawable
 * changes, because a new drawable does not carry the old tint.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

/** Loads an image view's srcCompat, tint and tintMode and keeps the tint on its drawable. */
public final class ImageViewHelper {
    public final ImageView view;
    public int level;
    public TintInfo tintInfo;

    public ImageViewHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = this.view.getContext().obtainStyledAttributes(attrs,
                androidx.appcompat.R.styleable.AppCompatImageView, defStyleAttr, 0);
        try {
            // srcCompat is used only when no drawable is set yet, so an image that is already
            // present wins.
            if (this.view.getDrawable() == null) {
                int id = a.getResourceId(androidx.appcompat.R.styleable.AppCompatImageView_srcCompat, -1);
                // -1 is the default for an absent attribute, so a missing srcCompat leaves the
                // image empty.
                if (id != -1) {
                    this.view.setImageDrawable(AppCompatResources.getDrawable(this.view.getContext(), id));
                }
            }
            if (a.hasValue(androidx.appcompat.R.styleable.AppCompatImageView_tint)) {
                this.tintInfo = new TintInfo();
                this.tintInfo.tintList = a.getColorStateList(androidx.appcompat.R.styleable.AppCompatImageView_tint);
                this.tintInfo.hasTintList = true;
            }
            if (a.hasValue(androidx.appcompat.R.styleable.AppCompatImageView_tintMode)) {
                // A tint mode without a tint list still needs a holder, so one is created here.
                if (this.tintInfo == null) {
                    this.tintInfo = new TintInfo();
                }
                this.tintInfo.tintMode = BackgroundTintHelper.parseTintMode(
                        a.getInt(androidx.appcompat.R.styleable.AppCompatImageView_tintMode, -1));
                this.tintInfo.hasTintMode = true;
            }
        } finally {
            // Recycling sits in finally, so the TypedArray is returned even if reading throws.
            a.recycle();
        }
        applyImageTint();
    }

    public void applyImageTint() {
        Drawable drawable = this.view.getDrawable();
        // This does nothing when there is no drawable or no tint attribute was given.
        if (drawable != null && this.tintInfo != null) {
            if (this.tintInfo.hasTintList) {
                drawable.setTintList(this.tintInfo.tintList);
            }
            // parseTintMode may give null, so a mode is applied only when it is set and parsed.
            if (this.tintInfo.hasTintMode && this.tintInfo.tintMode != null) {
                drawable.setTintMode(this.tintInfo.tintMode);
            }
        }
    }

    public void setImageResource(int resId) {
        // A resId of 0 clears the image. Otherwise the new drawable is tinted again by the next
        // call.
        this.view.setImageDrawable(resId != 0 ? AppCompatResources.getDrawable(this.view.getContext(), resId) : null);
        applyImageTint();
    }
}
