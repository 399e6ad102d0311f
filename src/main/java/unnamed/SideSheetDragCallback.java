/*
 * Computes positions and fling checks for a sheet dragged along the left edge, reading every size
 * from the shared SideSheetState. The hidden position puts the sheet's width plus margin off to
 * the left. The expanded position is the inner edge plus margin, clamped at zero. Drag positions
 * map linearly between the two, and velocity checks decide flings and whether a release passes the
 * hide threshold.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class SideSheetDragCallback {
    public final SideSheetState sideSheet;

    public final boolean isOffsetPastThreshold(View view, float yd) {
        float left = view.getLeft();
        // The velocity is scaled by hideFriction and added to the left edge; the result counts only when
        // its magnitude exceeds 0.5.
        float dist = Math.abs((yd * this.sideSheet.hideFriction) + left);
        this.sideSheet.getClass();
        return dist > 0.5f;
    }

    public final int getExpandedOffset() {
        SideSheetState sideSheetBehavior = this.sideSheet;
        // Clamped at zero, so the expanded offset is never negative.
        return Math.max(0, sideSheetBehavior.parentInnerEdge + sideSheetBehavior.innerMargin);
    }

    public final int getHiddenOffset() {
        SideSheetState sideSheetBehavior = this.sideSheet;
        // Negative whenever childWidth and innerMargin are positive, so the hidden position lies left of the
        // parent's edge.
        return (-sideSheetBehavior.childWidth) - sideSheetBehavior.innerMargin;
    }

    public final void setChildLeftMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int expandedOffset, int leftMargin) {
        SideSheetState sideSheetBehavior = this.sideSheet;
        // The margin is written only while the offset does not exceed parentWidth.
        if (expandedOffset <= sideSheetBehavior.parentWidth) {
            marginLayoutParams.leftMargin = leftMargin;
        }
    }

    public final boolean isHorizontalFling(float xvel, float yvel) {
        // True only when horizontal speed dominates and exceeds 500 in magnitude, in either
        // direction.
        boolean nontrivial = Math.abs(xvel) > Math.abs(yvel);
        if (nontrivial) {
            this.sideSheet.getClass();
            if (Math.abs(xvel) > 500) {
                return true;
            }
        }
        return false;
    }

    public SideSheetDragCallback(SideSheetState sideSheetBehavior) {
        this.sideSheet = sideSheetBehavior;
    }

    public final int getParentLeft(CoordinatorLayout coordinatorLayout) {
        return coordinatorLayout.getLeft();
    }

    public final float computeOffsetRatio(int left) {
        float hiddenOffset = getHiddenOffset();
        // Example: childWidth 300, innerMargin 20 and parentInnerEdge 0 give hidden -320 and
        // expanded 20. Left -150 then maps to 170 / 340 = 0.5; the hidden position maps to 0 and
        // the expanded one to 1.
        return (left - hiddenOffset) / (getExpandedOffset() - hiddenOffset);
    }

    public final int getDragDirection() {
        return 1;
    }

    public final <V extends View> int getChildRightEdge(V view) {
        return view.getRight() + this.sideSheet.innerMargin;
    }

    public final int getChildLeftMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        return marginLayoutParams.leftMargin;
    }

    public final boolean isMovingPositive(float xvel) {
        return xvel > 0.0f;
    }

    public final boolean isPastMidpoint(View view) {
        // The span is halved with integer division. With expanded 20 and hidden -320, the right
        // edge must be below 170.
        return view.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
    }

    public final int getSheetMarginOffset() {
        return this.sideSheet.innerMargin;
    }

    public final int getMinOffset() {
        return -this.sideSheet.childWidth;
    }
}
