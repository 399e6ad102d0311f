package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * TransitionImpl backed by ActionSession and TransitionSet.
 */
public class TransitionSetImpl extends TransitionImpl {

    @Override
    public final void addTarget(Object transition, View view, ArrayList<View> targets) {
        // Replaces set.targets with every view collected under the given targets, plus view.
        TransitionSet set = (TransitionSet) transition;
        ArrayList<View> currentTargets = set.targets;
        currentTargets.clear();
        final int count = targets.size();
        for (int i = 0; i < count; i++) {
            collectViews(targets.get(i), currentTargets);
        }
        currentTargets.add(view);
        // The caller's list is changed too, so view also reaches children without targets.
        targets.add(view);
        captureChildTargets(set, targets);
    }

    @Override
    public final void replaceTargets(Object transition, ArrayList<View> oldTargets,
                                     ArrayList<View> newTargets) {
        TransitionSet set = (TransitionSet) transition;
        // A null transition is ignored.
        if (set != null) {
            set.targets.clear();
            set.targets.addAll(newTargets);
            replaceChildTargets(set, oldTargets, newTargets);
        }
    }

    // Adds the views to every transition without targets of its own, recursing into sets.
    @Override
    public final void captureChildTargets(Object transitionImpl, ArrayList<View> views) {
        ActionSession transition = (ActionSession) transitionImpl;
        if (transition == null) {
            return;
        }
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            final int numTransitions = set.transitions.size();
            for (int i = 0; i < numTransitions; i++) {
                // An index outside the current size gives null, which the recursive call ignores.
                captureChildTargets(i >= 0 && i < set.transitions.size()
                        ? (ActionSession) set.transitions.get(i) : null, views);
            }
        } else if (isNullOrEmpty(transition.targetIds) && isNullOrEmpty(null)
                && isNullOrEmpty(null) && isNullOrEmpty(transition.targets)) {
            final int viewCount = views.size();
            for (int i = 0; i < viewCount; i++) {
                View view = views.get(i);
                transition.addTarget(view);
            }
        }
    }

    // Swaps old targets for new ones in every transition whose targets match, recursing into sets.
    public final void replaceChildTargets(Object transitionImpl,
                                          @SuppressLint("UnknownNullness") ArrayList<View> oldTargets,
                                          @SuppressLint("UnknownNullness") ArrayList<View> newTargets) {
        // A non-set argument must not be null; its targetIds is read directly.
        ActionSession transition = (ActionSession) transitionImpl;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            final int numTransitions = set.transitions.size();
            for (int i = 0; i < numTransitions; i++) {
                replaceChildTargets(i >= 0 && i < set.transitions.size()
                        ? (ActionSession) set.transitions.get(i) : null, oldTargets, newTargets);
            }
        } else if (isNullOrEmpty(transition.targetIds) && isNullOrEmpty(null)
                && isNullOrEmpty(null)) {
            ArrayList<View> targets = transition.targets;
            // Replaces targets only when they equal oldTargets as a set. New targets are added
            // before the old ones are removed, and a null newTargets only removes.
            if (targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
                final int targetCount = newTargets == null ? 0 : newTargets.size();
                for (int i = 0; i < targetCount; i++) {
                    View target = newTargets.get(i);
                    transition.addTarget(target);
                }
                for (int i = oldTargets.size() - 1; i >= 0; i--) {
                    View oldTarget = oldTargets.get(i);
                    transition.removeTarget(oldTarget);
                }
            }
        }
    }

    @Override
    public final Object mergeTransitionsTogether(Object transitionImpl1,
                                                 Object transitionImpl2, Object transitionImpl3) {
        ActionSession transition1 = (ActionSession) transitionImpl1;
        ActionSession transition2 = (ActionSession) transitionImpl2;
        ActionSession transition3 = (ActionSession) transitionImpl3;
        ActionSession transition = null;
        // Transitions 1 and 2 are combined with playTogether false. Example: only transition3
        // gives a set holding just it, and all null gives null.
        if (transition1 != null && transition2 != null) {
            TransitionSet set = new TransitionSet();
            set.addTransition(transition1);
            set.addTransition(transition2);
            set.playTogether = false;
            transition = set;
        } else if (transition1 != null) {
            transition = transition1;
        } else if (transition2 != null) {
            transition = transition2;
        }
        if (transition3 != null) {
            TransitionSet set = new TransitionSet();
            if (transition != null) {
                set.addTransition(transition);
            }
            set.addTransition(transition3);
            return set;
        }
        return transition;
    }

    @Override
    public final void scheduleTargetChange(Object transitionImpl, Object enterTransition,
                                           ArrayList<View> enterViews,
                                           Object exitTransition,
                                           ArrayList<View> exitViews,
                                           Object sharedTransition,
                                           ArrayList<View> sharedViews) {
        ((ActionSession) transitionImpl).addListener(new TransitionListenerAdapter() {
            @Override
            public final void onTransitionStart(ActionSession transition) {
                transition.removeListener(this);
            }

            @Override
            public final void onTransitionEnd(ActionSession transition) {
                // Passing null as the new targets strips each transition's old views.
                if (enterTransition != null) {
                    replaceChildTargets(enterTransition, enterViews, null);
                }
                if (exitTransition != null) {
                    replaceChildTargets(exitTransition, exitViews, null);
                }
                if (sharedTransition != null) {
                    replaceChildTargets(sharedTransition, sharedViews, null);
                }
            }
        });
    }

    @Override
    public final Object cloneTransition(Object transitionImpl) {
        // Wraps the transition in a new set instead of copying it; null gives null.
        if (transitionImpl == null) {
            return null;
        }
        TransitionSet set = new TransitionSet();
        set.addTransition((ActionSession) transitionImpl);
        return set;
    }

    @Override
    public final void setCancelableTransition(Object transitionImpl, CancellationSignal signal,
                                              final Runnable onTransitionCanceled) {
        ActionSession transition = (ActionSession) transitionImpl;
        // Both the cancellation signal and the listener run onTransitionCanceled.
        signal.setOnCancelListener(new TransitionCancelListener(transition, onTransitionCanceled));
        transition.addListener(new RunnableTransitionListener(onTransitionCanceled));
    }

    @Override
    public final void beginTransition(ViewGroup sceneRoot, Object transitionImpl) {
        TransitionManagerHelper.beginDelayedTransition(sceneRoot, (ActionSession) transitionImpl);
    }

    @Override
    public final void addTargetView(View view, Object transitionImpl) {
        if (transitionImpl != null) {
            ActionSession transition = (ActionSession) transitionImpl;
            transition.addTarget(view);
        }
    }

    @Override
    public final void setEpicenter(View view, Object transitionImpl) {
        if (view != null) {
            final ActionSession transition = (ActionSession) transitionImpl;
            final Rect epicentre = new Rect();
            getBoundsOnScreen(view, epicentre);
            transition.setEpicenterCallback(new RectEpicenterCallback());
        }
    }

    @Override
    public final void setEpicenterRect(Object transitionImpl, Rect epicenter) {
        if (transitionImpl != null) {
            final ActionSession transition = (ActionSession) transitionImpl;
            transition.setEpicenterCallback(new NoOpTransitionListener());
        }
    }

    @Override
    public final Object mergeAllTransitions(Object transitionImpl1,
                                            Object transitionImpl2, Object transitionImpl3) {
        // Always returns a set, which is empty if all three are null.
        TransitionSet transitionSet = new TransitionSet();
        if (transitionImpl1 != null) {
            transitionSet.addTransition((ActionSession) transitionImpl1);
        }
        if (transitionImpl2 != null) {
            transitionSet.addTransition((ActionSession) transitionImpl2);
        }
        if (transitionImpl3 != null) {
            transitionSet.addTransition((ActionSession) transitionImpl3);
        }
        return transitionSet;
    }

    @Override
    public final boolean isTransition(Object transitionImpl) {
        return transitionImpl instanceof ActionSession;
    }

    @Override
    public final Object copyTransition(Object transitionImpl) {
        final ActionSession impl = (ActionSession) transitionImpl;
        // clone() copy; a null input gives null.
        ActionSession copy = impl != null ? impl.clone() : null;
        return copy;
    }

    @Override
    public final void addStartListener(Object transitionImpl, View transitioningView,
                                       ArrayList<View> otherSharedElements) {
        ((ActionSession) transitionImpl).addListener(new VisibilityRestoreListener(transitioningView,
                otherSharedElements));
    }
}
