package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
    public SmoothScrollLinearLayoutManager(int orientation) {
        super(orientation);
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void i0(RecyclerView recyclerView, int targetPosition) {
        PositionSmoothScroller positionSmoothScroller = new PositionSmoothScroller(recyclerView.getContext());
        positionSmoothScroller.targetPosition = targetPosition;
        j0(positionSmoothScroller);
    }

}
