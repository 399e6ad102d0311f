/*
 * A RatingBar that uses the app's rating bar style. Once its ProgressDrawHelper has loaded a
 * sample tile bitmap, it sizes its width to fit one tile per star.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RatingBar;

import androidx.appcompat.widget.ThemeUtils;

import com.ralvidor.cpbase.R;

public final class BitmapRatingBar extends RatingBar {
    public final ProgressDrawHelper drawHelper;

    public BitmapRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.ratingBarStyle);

        // Checks that the theme is an AppCompat theme before the helper reads styled attributes.
        ThemeUtils.checkAppCompatTheme(this, getContext());
        drawHelper = new ProgressDrawHelper(this);
        drawHelper.loadFromAttributes(attrs, R.attr.ratingBarStyle);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap sample = drawHelper.sampleTile;
        if (sample != null) {
            // A 24px tile with 5 stars requests 120px, which resolveSizeAndState fits to the
            // parent's width spec; the measured height is kept as super computed it.
            setMeasuredDimension(
                    resolveSizeAndState(sample.getWidth() * getNumStars(), widthMeasureSpec, 0),
                    getMeasuredHeight());
        }
    }
}
