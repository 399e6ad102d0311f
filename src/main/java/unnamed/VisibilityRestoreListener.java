package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * At start it hides the transitioning view and shows the other shared elements.
 */
public final class VisibilityRestoreListener implements ActionSession.TransitionListener {

    public final View view;
    public final ArrayList views;

    public VisibilityRestoreListener(View transitioningView, ArrayList otherSharedElements) {
        this.view = transitioningView;
        this.views = otherSharedElements;
    }

    @Override
    public final void onTransitionStart(ActionSession transition) {
        // Removed before acting, so one start runs the body once.
        transition.removeListener(this);
        view.setVisibility(View.GONE);
        final int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            ((View) views.get(i)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTransitionPauseNoOp() {

    }

    @Override
    public final void onTransitionCancelNoOp(ActionSession transition) {

    }

    @Override
    public final void onTransitionEndNoOp(ActionSession transition) {
        // Registered again at the end, so the next run repeats the start handling.
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override
    public final void onTransitionResumeNoOp() {

    }

    @Override
    public final void onTransitionReverse(ActionSession transition) {
        // A reverse is handled exactly like a start.
        this.onTransitionStart(transition);
    }

    @Override
    public final void onTransitionEnd(ActionSession transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }
}
