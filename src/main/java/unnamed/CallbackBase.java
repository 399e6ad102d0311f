package unnamed;

/** Base of TransitionCallbacks; declares nothing. */
public interface CallbackBase {
}
