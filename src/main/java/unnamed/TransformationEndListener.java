/*
 * Animator listener holding an ExpandableTransformationBehavior whose end callback has an empty
 * body.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.transformation.ExpandableTransformationBehavior;

public final class TransformationEndListener extends AnimatorListenerAdapter {
    public final ExpandableTransformationBehavior behavior;

    public TransformationEndListener(ExpandableTransformationBehavior behavior) {
        this.behavior = behavior;
    }

    /**
     * Overrides the adapter's end callback, so reaching the end of the animation does nothing
     * here.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // ExpandableTransformationBehavior keeps its currentAnimation private and clears it itself.

    }
}
