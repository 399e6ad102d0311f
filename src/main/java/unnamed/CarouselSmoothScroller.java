package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Smooth scroller that moves only along the CarouselLayoutManager's axis.
 */
public final class CarouselSmoothScroller extends LinearSmoothScroller {

    @NonNull
    public final CarouselLayoutManager layoutManager;

    @Override
    public final int calculateDyToMakeVisible(@NonNull View view, int snapPreference) {
        // Vertical distance applies only when isHorizontal() is false; the horizontal method uses
        // the opposite test, so only one axis moves.
        if (layoutManager.isHorizontal()) {
            return 0;
        }

        // CarouselLayoutManager keeps its keyline offsets package-private, so the distance comes
        // from the view bounds as LinearSmoothScroller measures them.
        return super.calculateDyToMakeVisible(view, snapPreference);
    }

    @Override
    public final int calculateDxToMakeVisible(@NonNull View view, int snapPreference) {
        if (!layoutManager.isHorizontal()) {
            return 0;
        }

        return super.calculateDxToMakeVisible(view, snapPreference);
    }

    public CarouselSmoothScroller(
            @NonNull CarouselLayoutManager layoutManager, @NonNull Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Nullable
    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        // The scroll vector comes straight from the layout manager.
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }
}
