package unnamed;

import android.animation.ValueAnimator;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimationHost owner;

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final AlphaAnimator owner = this.owner;
        // The animator must produce Float values, or this cast throws ClassCastException.
        final float alpha = (Float) valueAnimator.getAnimatedValue();
        owner.alphaTarget.setAlpha(alpha);
    }

    public AlphaUpdateListener(final AnimationHost animationHost) {
        this.owner = animationHost;
    }
}
