/*
 * loadFromAttributes reads only android:progressDrawable. When that drawable is a layer list, its
 * first layer is used instead. If the result is a BitmapDrawable, its bitmap is kept as
 * sampleTile.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Reads a progress bar's progress drawable and keeps its bitmap as the tile that sizes the bar. */
public final class ProgressDrawHelper {
    public final ProgressBar view;
    public Bitmap sampleTile;

    public ProgressDrawHelper(ProgressBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = this.view.getContext().obtainStyledAttributes(attrs,
                new int[] {android.R.attr.progressDrawable}, defStyleAttr, 0);
        // Index 0 is the only attribute requested above. The TypedArray is recycled right after
        // this read.
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0) {
            drawable = ((LayerDrawable) drawable).getDrawable(0);
        }
        // Anything other than a bitmap leaves sampleTile unchanged, which is null on a fresh
        // helper.
        if (drawable instanceof BitmapDrawable) {
            this.sampleTile = ((BitmapDrawable) drawable).getBitmap();
        }
    }
}
