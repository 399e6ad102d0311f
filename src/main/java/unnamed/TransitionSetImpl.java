/*
 * Carries out FragmentTransitionImpl's Object-typed operations on androidx Transition and
 * TransitionSet by casting and delegating. Target views are pushed down into leaf transitions that
 * have no targets of their own, and replaceTargets later swaps or strips them wherever a leaf's
 * targets match exactly. The merge methods build sequential or parallel sets. Listeners registered
 * by scheduleRemoveTargets and scheduleHideFragmentView clean up targets and visibility when the
 * transition runs. All shared state is the target lists held by the Transition objects themselves.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTransitionImpl backed by Transition and TransitionSet.
 */
public class TransitionSetImpl extends FragmentTransitionImpl {

    @Override
    public final void setSharedElementTargets(Object transition, View view, ArrayList<View> targets) {
        // Clears the set's own targets, then adds each shared element through the inherited
        // bfsAddViewChildren. The extra view is appended both to the set and to the caller's list,
        // which this call mutates. That happens before addTargets, so the children receive it as
        // well.
        TransitionSet set = (TransitionSet) transition;
        List<View> currentTargets = set.getTargets();
        currentTargets.clear();
        final int count = targets.size();
        for (int i = 0; i < count; i++) {
            bfsAddViewChildren(currentTargets, targets.get(i));
        }
        currentTargets.add(view);
        targets.add(view);
        addTargets(set, targets);
    }

    @Override
    public final void swapSharedElementTargets(Object transition, ArrayList<View> oldTargets,
                                     ArrayList<View> newTargets) {
        TransitionSet set = (TransitionSet) transition;
        // A null set is ignored. Otherwise the set's own targets become exactly newTargets, and
        // leaves whose targets match oldTargets are swapped too.
        if (set != null) {
            set.getTargets().clear();
            set.getTargets().addAll(newTargets);
            replaceTargets(set, oldTargets, newTargets);
        }
    }

    // Adds the views to every transition without targets of its own, recursing into sets.
    @Override
    public final void addTargets(Object transitionImpl, ArrayList<View> views) {
        // A null transition, including a missing child, is ignored.
        Transition transition = (Transition) transitionImpl;
        if (transition == null) {
            return;
        }
        // Sets are walked child by child, so nested sets reach every leaf.
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            final int numTransitions = set.getTransitionCount();
            for (int i = 0; i < numTransitions; i++) {
                addTargets(i >= 0 && i < set.getTransitionCount()
                        ? (Transition) set.getTransitionAt(i) : null, views);
            }
        } else if (isNullOrEmpty(transition.getTargetIds()) && isNullOrEmpty(null)
                && isNullOrEmpty(null) && isNullOrEmpty(transition.getTargets())) {
            // Only leaves with neither target ids nor target views get the views; transitions
            // already targeted keep their own.
            final int viewCount = views.size();
            for (int i = 0; i < viewCount; i++) {
                View view = views.get(i);
                transition.addTarget(view);
            }
        }
    }

    // Swaps old targets for new ones in every transition whose targets match, recursing into sets.
    @Override
    public final void replaceTargets(Object transitionImpl,
                                          @SuppressLint("UnknownNullness") ArrayList<View> oldTargets,
                                          @SuppressLint("UnknownNullness") ArrayList<View> newTargets) {
        Transition transition = (Transition) transitionImpl;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            final int numTransitions = set.getTransitionCount();
            for (int i = 0; i < numTransitions; i++) {
                replaceTargets(i >= 0 && i < set.getTransitionCount()
                        ? (Transition) set.getTransitionAt(i) : null, oldTargets, newTargets);
            }
        } else if (isNullOrEmpty(transition.getTargetIds()) && isNullOrEmpty(null)
                && isNullOrEmpty(null)) {
            // A leaf is changed only when its targets have the same size as oldTargets and contain
            // all of them. New targets are added first, then old ones removed. Example: targets
            // [A, B], old [B, A], new [C] become [C]; with a null new list, the old ones are just
            // removed.
            List<View> targets = transition.getTargets();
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
    public final Object mergeTransitionsInSequence(Object transitionImpl1,
                                                 Object transitionImpl2, Object transitionImpl3) {
        Transition transition1 = (Transition) transitionImpl1;
        Transition transition2 = (Transition) transitionImpl2;
        Transition transition3 = (Transition) transitionImpl3;
        Transition transition = null;
        // Transitions 1 and 2 both present run one after the other; otherwise whichever one is
        // present is used as it is.
        if (transition1 != null && transition2 != null) {
            TransitionSet set = new TransitionSet();
            set.addTransition(transition1);
            set.addTransition(transition2);
            set.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
            transition = set;
        } else if (transition1 != null) {
            transition = transition1;
        } else if (transition2 != null) {
            transition = transition2;
        }
        // Transition 3 is grouped in a new set with the result so far, using the set's default
        // together ordering. Only 3 gives a set holding just 3; all three null gives null.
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
    public final void scheduleRemoveTargets(Object transitionImpl, Object enterTransition,
                                           ArrayList<View> enterViews,
                                           Object exitTransition,
                                           ArrayList<View> exitViews,
                                           Object sharedTransition,
                                           ArrayList<View> sharedViews) {
        ((Transition) transitionImpl).addListener(new TransitionListenerAdapter() {
            @Override
            public final void onTransitionEnd(Transition transition) {
                // The listener removes itself at the first end, so the cleanup runs once.
                transition.removeListener(this);
                // Passing null as the new list strips the given views from each non-null
                // transition, relying on replaceTargets's exact-match rule.
                if (enterTransition != null) {
                    replaceTargets(enterTransition, enterViews, null);
                }
                if (exitTransition != null) {
                    replaceTargets(exitTransition, exitViews, null);
                }
                if (sharedTransition != null) {
                    replaceTargets(sharedTransition, sharedViews, null);
                }
            }
        });
    }

    @Override
    public final Object wrapTransitionInSet(Object transitionImpl) {
        // Null stays null; anything else is wrapped in a fresh single-child set.
        if (transitionImpl == null) {
            return null;
        }
        TransitionSet set = new TransitionSet();
        set.addTransition((Transition) transitionImpl);
        return set;
    }

    public final void setCancelableTransition(Object transitionImpl, CancellationSignal signal,
                                              final Runnable onTransitionComplete) {
        Transition transition = (Transition) transitionImpl;
        // Both the cancellation signal and the listener run onTransitionComplete.
        signal.setOnCancelListener(new CancelHandler(transition, onTransitionComplete));
        transition.addListener(new RunnableTransitionListener(onTransitionComplete));
    }

    @Override
    public final void beginDelayedTransition(ViewGroup sceneRoot, Object transitionImpl) {
        TransitionManager.beginDelayedTransition(sceneRoot, (Transition) transitionImpl);
    }

    @Override
    public final void addTarget(Object transitionImpl, View view) {
        // A null transition is ignored here and in removeTarget.
        if (transitionImpl != null) {
            Transition transition = (Transition) transitionImpl;
            transition.addTarget(view);
        }
    }

    @Override
    public final void setEpicenter(Object transitionImpl, View view) {
        // A null view leaves the epicenter unchanged. The on-screen bounds are taken once, at this
        // call, not when the transition later runs.
        if (view != null) {
            final Transition transition = (Transition) transitionImpl;
            final Rect epicentre = new Rect();
            getBoundsOnScreen(view, epicentre);
            transition.setEpicenterCallback(new RectEpicenterCallback(epicentre));
        }
    }

    @Override
    public final void setEpicenter(Object transitionImpl, Rect epicenter) {
        if (transitionImpl != null) {
            final Transition transition = (Transition) transitionImpl;
            transition.setEpicenterCallback(new RectEpicenterCallback(epicenter));
        }
    }

    @Override
    public final Object mergeTransitionsTogether(Object transitionImpl1,
                                            Object transitionImpl2, Object transitionImpl3) {
        // Always returns a set, empty when all three inputs are null.
        TransitionSet transitionSet = new TransitionSet();
        if (transitionImpl1 != null) {
            transitionSet.addTransition((Transition) transitionImpl1);
        }
        if (transitionImpl2 != null) {
            transitionSet.addTransition((Transition) transitionImpl2);
        }
        if (transitionImpl3 != null) {
            transitionSet.addTransition((Transition) transitionImpl3);
        }
        return transitionSet;
    }

    @Override
    public final boolean canHandle(Object transitionImpl) {
        // Only androidx Transition objects are handled by this implementation.
        return transitionImpl instanceof Transition;
    }

    @Override
    public final Object cloneTransition(Object transitionImpl) {
        // Null gives null; otherwise the transition's own clone is returned.
        final Transition impl = (Transition) transitionImpl;
        Transition copy = impl != null ? impl.clone() : null;
        return copy;
    }

    @Override
    public final void scheduleHideFragmentView(Object transitionImpl, View transitioningView,
                                       ArrayList<View> otherSharedElements) {
        ((Transition) transitionImpl).addListener(new VisibilityRestoreListener(transitioningView,
                otherSharedElements));
    }

    @Override
    public final void removeTarget(Object transitionImpl, View view) {
        if (transitionImpl != null) {
            ((Transition) transitionImpl).removeTarget(view);
        }
    }
}
