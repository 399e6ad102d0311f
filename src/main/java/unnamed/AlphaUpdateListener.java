/*
 * Copies each animation frame's value into the owner's end icon alpha, so a ValueAnimator fades
 * that view.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final EndIconDelegate owner;

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The animator must produce Float values; any other type fails this cast.
        final float alpha = (Float) valueAnimator.getAnimatedValue();
        owner.endIconView.setAlpha(alpha);
    }

    public AlphaUpdateListener(final EndIconDelegate owner) {
        this.owner = owner;
    }
}
