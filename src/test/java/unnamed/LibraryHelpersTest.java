/*
 * Checks three helpers on their own, without an activity. The first is an anchor's
 * dependent-connection check on constraint widgets. The second is a fragment lifecycle dispatcher
 * that also notifies its parent manager's recursive listeners. The third removes scheduled
 * transition targets once a running transition ends. Each test builds its objects by hand and
 * asserts the state after one or two calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.transition.Fade;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper classes that the app carries beside AndroidX and Material. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {
    /** A transition whose start and end can be run by hand. */
    static final class HandTransition extends Fade {
        /**
         * Calls Transition's protected start and then end, so anything waiting on this transition
         * sees it begin and finish.
         */
        void run() {
            start();
            end();
        }
    }

    @Test
    public void dependentConnectionLooksAtTheOppositeSide() {
        ConstraintWidget target = new ConstraintWidget();
        ConstraintWidget dependent = new ConstraintWidget();
        ConstraintWidget other = new ConstraintWidget();
        ConstraintAnchor anchor = new ConstraintAnchor(target, ConstraintAnchor.Type.LEFT);
        new ConstraintAnchor(dependent, ConstraintAnchor.Type.LEFT)
                .connect(anchor, 0, Integer.MIN_VALUE, false);
        dependent.mLeft.connect(other.mRight, 0);
        // With only dependent's left side tied to other, the check is still false.
        assertFalse(anchor.hasDependentConnection());
        dependent.mRight.connect(other.mLeft, 0);
        // Tying dependent's right side, opposite its link to target, turns the check true.
        assertTrue(anchor.hasDependentConnection());
    }

    @Test
    public void lifecycleDispatchNotifiesEntriesAndParents() {
        FragmentManagerRecord parentManager = new FragmentManagerRecord();
        FragmentManagerRecord childManager = new FragmentManagerRecord();
        // The child manager reaches the parent manager through this record's manager field.
        childManager.parent = new FragmentRecord();
        childManager.parent.manager = parentManager;
        // calls[0] and calls[1] count the parent's entries, flagged true and false, and calls[2]
        // counts the child's entry.
        int[] calls = new int[3];
        parentManager.lifecycleCallbacksDispatcher.listeners.add(
                new FragmentListenerDispatcher.CallbackEntry(() -> calls[0]++, true));
        parentManager.lifecycleCallbacksDispatcher.listeners.add(
                new FragmentListenerDispatcher.CallbackEntry(() -> calls[1]++, false));
        childManager.lifecycleCallbacksDispatcher.listeners.add(
                new FragmentListenerDispatcher.CallbackEntry(() -> calls[2]++, false));
        childManager.lifecycleCallbacksDispatcher.dispatchOnStart(false);
        // The parent hears its child's event on its recursive entry only.
        assertEquals("[1, 0, 1]", Arrays.toString(calls));
        parentManager.lifecycleCallbacksDispatcher.dispatchOnStop(false);
        // The parent's own event reaches both of its entries whatever the flag, and none of the
        // child's.
        assertEquals("[2, 1, 1]", Arrays.toString(calls));
    }

    @Test
    public void scheduledTargetsAreRemovedWhenTheTransitionEnds() {
        View view = new View(RuntimeEnvironment.getApplication());
        Fade enter = new Fade();
        enter.addTarget(view);
        HandTransition running = new HandTransition();
        new TransitionSetImpl().scheduleRemoveTargets(running, enter,
                new ArrayList<>(Arrays.asList(view)), null, null, null, null);
        running.run();
        // The view scheduled for removal is gone from enter's targets.
        assertTrue(enter.getTargets().isEmpty());
    }
}
