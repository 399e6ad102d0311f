package unnamed;

/** ScrollGestureHelper's fling state, made from a start value. */
public final class FlingStateImpl implements ScrollGestureHelper.FlingState {
    public final int value;

    public FlingStateImpl(int value) {
        this.value = value;
    }
}
