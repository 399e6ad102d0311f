package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetDragCallback extends ViewDragCallback {
    public final SideSheetBehavior<? extends View> sideSheet;

    @Override
    public final boolean isOffsetPastThreshold(View view, float yd) {
        float left = view.getLeft();
        // The velocity is scaled by do__5 and added to the left edge; the result counts only when
        // its magnitude exceeds 0.5.
        float dist = Math.abs((yd * this.sideSheet.do__5) + left);
        this.sideSheet.getClass();
        return dist > 0.5f;
    }

    @Override
    public final int getExpandedOffset() {
        SideSheetBehavior<? extends View> sideSheetBehavior = this.sideSheet;
        // Clamped so the expanded offset is never negative.
        return Math.max(0, sideSheetBehavior.new__3 + sideSheetBehavior.try__2);
    }

    @Override
    public final int getHiddenOffset() {
        SideSheetBehavior<? extends View> sideSheetBehavior = this.sideSheet;
        // Negative whenever do__3 and try__2 are positive, so the hidden position lies left of the
        // parent's edge.
        return (-sideSheetBehavior.do__3) - sideSheetBehavior.try__2;
    }

    @Override
    public final void setChildLeftMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int expandedOffset, int leftMargin) {
        SideSheetBehavior<? extends View> sideSheetBehavior = this.sideSheet;
        // The margin is written only while the offset does not exceed for__3.
        if (expandedOffset <= sideSheetBehavior.for__3) {
            marginLayoutParams.leftMargin = leftMargin;
        }
    }

    @Override
    public final boolean isHorizontalFling(float xvel, float yvel) {
        // Counts only when the horizontal speed beats the vertical one and also exceeds 500.
        boolean nontrivial = Math.abs(xvel) > Math.abs(yvel);
        if (nontrivial) {
            this.sideSheet.getClass();
            if (Math.abs(xvel) > 500) {
                return true;
            }
        }
        return false;
    }

    public SideSheetDragCallback(SideSheetBehavior<? extends View> sideSheetBehavior) {
        this.sideSheet = sideSheetBehavior;
    }

    @Override
    public final int getParentLeft(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.getLeft();
    }

    @Override
    public final float computeOffsetRatio(int expandedOffset) {
        float hiddenOffset = getHiddenOffset();
        // Linear from 0 at the hidden offset to 1 at the expanded offset: with hidden -300 and
        // expanded 0, an offset of -150 gives 0.5.
        return (expandedOffset - hiddenOffset) / (getExpandedOffset() - hiddenOffset);
    }

    @Override
    public final int getDragDirection() {
        return 1;
    }

    @Override
    public final <V extends View> int getChildRightEdge(V view) {
        return view.getRight() + this.sideSheet.try__2;
    }

    @Override
    public final int getChildLeftMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        return marginLayoutParams.leftMargin;
    }

    @Override
    public final boolean isMovingPositive(float xvel) {
        return xvel > 0.0f;
    }

    @Override
    public final boolean isPastMidpoint(View view) {
        // Integer halving: with expanded 0 and hidden -301 the midpoint is 150.
        return view.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
    }

    @Override
    public final int getSheetMarginOffset() {
        return this.sideSheet.try__2;
    }

    @Override
    public final int getMinOffset() {
        return -this.sideSheet.do__3;
    }
}
