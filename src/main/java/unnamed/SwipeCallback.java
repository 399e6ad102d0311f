/*
 * Abstract contract for swiping RecyclerView items. Subclasses supply thresholds, movement and
 * direction flags, animation duration and minimum distance, and they lay out and interpolate RectF
 * bounds. They also react to child drawing and to swipe progress. The only state held here is the
 * edge value fixed at construction.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeCallback {
    /**
     * Final and set only in the constructor, so the value cannot change for the life of the
     * callback.
     */
    public final int edge;

    public abstract float getItemSwipeThreshold(RecyclerView.ViewHolder viewHolder);

    public abstract int getMovementFlags();

    public abstract int getSwipeThreshold();

    public abstract void interpolateBounds(RectF bounds, RectF startBounds, RectF activeBounds);

    public abstract void layoutSwipeBounds(RectF startBounds, RectF swipeBounds, RectF endBounds);

    public abstract void onChildDraw(View view, int actionState, int directionFlags);

    public abstract void onSwipeProgress(float distance, float maxSwipeDistance, Rect startMargins, View view);

    public abstract RectF createBounds(float left, float top, float right, float bottom);

    public abstract int getAnimationDuration();

    public abstract int getDirectionFlags();

    public abstract int getMinimumSwipeDistance();

    public abstract int getSwipeDirection();

    public SwipeCallback(int edge) {
        this.edge = edge;
    }
}
