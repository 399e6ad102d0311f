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
 * Smooth scroller whose distances come from CarouselLayoutManager offsets rather than view bounds.
 */
public final class CarouselSmoothScroller extends LinearSmoothScroller {

    @NonNull
    public final CarouselLayoutManager layoutManager;

    @Override
    public final int calculateDyToMakeVisible(@NonNull View view, int snapPreference) {
        // Vertical distance applies only when z0() is false; the horizontal method uses the
        // opposite test, so only one axis moves.
        if (layoutManager.if__11 == null || layoutManager.z0()) {
            return 0;
        }

        int position = RecyclerView.while_.s(view);
        CarouselLayoutManager carousel = layoutManager;
        float carouselLeft = carousel.w0(position, carousel.u0(position));
        // The difference of var and w0(...) for the view's adapter position, truncated toward
        // zero.
        return (int) (layoutManager.var - carouselLeft);
    }

    @Override
    public final int calculateDxToMakeVisible(@NonNull View view, int snapPreference) {
        if (layoutManager.if__11 == null || !layoutManager.z0()) {
            return 0;
        }

        int position = RecyclerView.while_.s(view);
        CarouselLayoutManager carousel = layoutManager;
        float carouselTop = carousel.w0(position, carousel.u0(position));
        return (int) (layoutManager.var - carouselTop);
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
        return layoutManager.if__3(targetPosition);
    }
}
