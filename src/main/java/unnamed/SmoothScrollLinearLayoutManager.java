/*
 * LinearLayoutManager with reverse layout always off, whose smooth scrolling to a position builds
 * a fresh LinearSmoothScroller on each call.
 */
package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
    public SmoothScrollLinearLayoutManager(android.content.Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int targetPosition) {
        // The scroller uses the RecyclerView's context, and the state argument is not read; only
        // the target position is passed on.
        androidx.recyclerview.widget.LinearSmoothScroller positionSmoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext());
        positionSmoothScroller.setTargetPosition(targetPosition);
        startSmoothScroll(positionSmoothScroller);

    }

}
