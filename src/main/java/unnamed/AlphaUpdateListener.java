package unnamed;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AlphaAnimator owner;

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final AlphaAnimator owner = this.owner;
        // The animator must produce Float values, or this cast throws ClassCastException.
        final float alpha = (Float) valueAnimator.getAnimatedValue();
        owner.endIconView.setAlpha(alpha);
    }

    public AlphaUpdateListener(final AlphaAnimator animationHost) {

        this.owner = animationHost;
    }
}
