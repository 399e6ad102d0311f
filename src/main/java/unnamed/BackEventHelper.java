/*
 * Singleton, reached through INSTANCE, that builds android.window.BackEvent objects and reads back
 * their touch position, progress and swipe edge. Each getter passes its argument to Kotlin's
 * Intrinsics.checkNotNullParameter, which throws on null, before delegating.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;


import android.window.BackEvent;

public final class BackEventHelper {
   public static final BackEventHelper INSTANCE = new BackEventHelper();

   /**
    * The arguments go straight to the BackEvent constructor with no range or null checks, since
    * all are primitives.
    */
   public final BackEvent create(float touchX, float touchY, float progress, int swipeEdge) {
      return new BackEvent(touchX, touchY, progress, swipeEdge);
   }

   public final float getProgress(BackEvent backEvent) {
      Intrinsics.checkNotNullParameter(backEvent, "backEvent");
      return backEvent.getProgress();
   }

   public final int getSwipeEdge(BackEvent backEvent) {
      Intrinsics.checkNotNullParameter(backEvent, "backEvent");
      return backEvent.getSwipeEdge();
   }

   public final float getTouchX(BackEvent backEvent) {
      Intrinsics.checkNotNullParameter(backEvent, "backEvent");
      return backEvent.getTouchX();
   }

   public final float getTouchY(BackEvent backEvent) {
      Intrinsics.checkNotNullParameter(backEvent, "backEvent");
      return backEvent.getTouchY();
   }
}
