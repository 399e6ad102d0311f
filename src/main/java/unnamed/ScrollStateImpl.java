package unnamed;

/** ScrollGestureHelper's scroll state, made from a start value. */
public final class ScrollStateImpl implements ScrollGestureHelper.ScrollState {
    public final int value;

    public ScrollStateImpl(int value) {
        this.value = value;
    }
}
