/*
 * Transition listener built by scheduleHideFragmentView. When the transition starts, it
 * unregisters itself, hides the transitioning view with GONE and makes each other shared element
 * VISIBLE. Reversing repeats the start step. The list is untyped, so each element is cast to View
 * when read.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;

public final class VisibilityRestoreListener implements Transition.TransitionListener {

    public final View view;
    public final ArrayList views;

    public VisibilityRestoreListener(View transitioningView, ArrayList otherSharedElements) {
        this.view = transitioningView;
        this.views = otherSharedElements;
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        // Removing itself first means a second start does not repeat the visibility change unless
        // the listener is added again.
        transition.removeListener(this);
        view.setVisibility(View.GONE);
        final int viewCount = views.size();
        for (int i = 0; i < viewCount; i++) {
            ((View) views.get(i)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTransitionPause(Transition transition) {

    }

    @Override
    public final void onTransitionCancel(Transition transition) {

    }

    public final void onTransitionEndNoOp(Transition transition) {
        transition.removeListener(this);
        transition.addListener(this);
    }

    @Override
    public final void onTransitionResume(Transition transition) {

    }

    public final void onTransitionReverse(
Transition transition) {
        this.onTransitionStart(transition);
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removes and then re-adds this listener, so it stays registered after the end event.
        transition.removeListener(this);
        transition.addListener(this);
    }
}
