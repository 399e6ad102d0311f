/*
 * Animator listener bound to one BottomAppBar. Its start and end callbacks only call getClass on
 * the bar, which throws NullPointerException when the field is null and otherwise changes nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
   public final BottomAppBar bottomAppBar;

   @Override
   public final void onAnimationStart(Animator animator) {
      this.bottomAppBar.getClass();
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      this.bottomAppBar.getClass();
      this.bottomAppBar.getClass();
      // BottomAppBar keeps its modeAnimator private and clears it itself when the animation ends.

   }

   public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
      this.bottomAppBar = bottomAppBar;
   }
}
