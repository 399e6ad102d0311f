package unnamed;

import android.content.Context;
import android.view.VelocityTracker;


/**
 * ScrollGestureHelper — 保存 NestedScrollView 滑动手势相关的状态。
 */
public final class ScrollGestureHelper {

    /** 上一次计算得到的速度 */
    public float getxVelocity;

    /** 速度追踪器 */
    public VelocityTracker velocityTracker;

    /** 初始为 -1，表示尚未记录 */
    public int lastMotionX = -1;

    /** 初始为 -1，表示尚未记录 */
    public int lastMotionY = -1;

    /** 初始为 -1，表示尚未记录 */
    public int nestedScrollAxes = -1;

    /** 范围 [最小值, 最大值] */
    public final int[] scrollRange = new int[]{Integer.MAX_VALUE, 0};

    public final Context context;

    public final ScrollListener scrollListener;

    public final ScrollState scrollState;

    public final FlingState flingState;

    /**
     * scrollListener is stored as given. Both state objects start from 0, and the gesture fields stay at -1 until
     * something records them.
     */
    public ScrollGestureHelper(Context context, ScrollListener scrollListener) {

        this.context = context;
        this.scrollListener = scrollListener;
        this.scrollState = new ScrollStateImpl(0);
        this.flingState = new FlingStateImpl(0);
    }

    public interface ScrollState {}

    public interface FlingState {}
}
