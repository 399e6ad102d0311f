package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** After the icon fades out it takes its checked state and fades in again. */
public final class CloseAnimatorListener extends AnimatorListenerAdapter {
    public final DropdownMenuEndIconDelegate owner;

    public CloseAnimatorListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.endIconView.setChecked(this.owner.endIconChecked);
        this.owner.openAnimator.start();
    }
}
