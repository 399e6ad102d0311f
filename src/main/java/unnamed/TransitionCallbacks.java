/*
 * Callback contract for transition lifecycle events; every method except cancel receives the
 * CallbackSource, and the contract extends CallbackBase.
 */
package unnamed;

public interface TransitionCallbacks extends CallbackBase {

    void onTransitionStart(CallbackSource transition);

    void onTransitionEnd(CallbackSource transition);

    void onTransitionCancel();

    void onTransitionPause(CallbackSource transition);

    void onTransitionResume(CallbackSource transition);

    void onTransitionReverse(CallbackSource transition);
}
