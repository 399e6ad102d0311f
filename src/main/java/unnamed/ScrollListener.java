package unnamed;

/** Target of ScrollGestureHelper's flings; ScrollGestureHelper only stores it. */
public interface ScrollListener {
}
