/*
 * A CoordinatorLayout behavior that lays out its child normally and then shifts it vertically
 * through a ViewOffsetHelper. The helper is created on the first layout and records the child's
 * laid-out top and left on each pass, so the offset is reapplied after every relayout. An offset
 * placed in pendingOffset is applied on the next layout and then cleared.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public int pendingOffset = 0;
    public ViewOffsetHelper offsetHelper;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final int getTopAndBottomOffset() {
        ViewOffsetHelper helper = this.offsetHelper;
        // Before the first layout there is no helper, so the offset reads as 0.
        return helper != null ? helper.offsetTop : 0;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper helper = this.offsetHelper;
        // The fresh layout position becomes the base, and updateOffsets then shifts the view by
        // offsetTop from that base.
        helper.layoutTop = helper.view.getTop();
        helper.layoutLeft = helper.view.getLeft();
        this.offsetHelper.updateOffsets();
        int offset = this.pendingOffset;
        // Zero means nothing is pending, so an offset of 0 cannot be queued this way.
        if (offset != 0) {
            ViewOffsetHelper currentHelper = this.offsetHelper;
            if (currentHelper.offsetTop != offset) {
                currentHelper.offsetTop = offset;
                currentHelper.updateOffsets();
            }
            this.pendingOffset = 0;
        }
        return true;
    }

    /**
     * Subclasses can override this to place the child differently; by default the parent lays it
     * out.
     */
    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
