/*
 * Scrolls a ListView automatically while a touch stays near its top or bottom edge. onTouch turns
 * each down or move position into a signed velocity for each axis, using computeVelocity and
 * getEdgeValue. It stores these in the shared ScrollState and starts ScrollRunnable when the list
 * can move that way. The runnable re-posts itself every animation frame, ramping speed up from the
 * start time and back down after refreshScrollState records an up or cancel. Only the vertical
 * velocity drives scrolling, and canScroll and the runnable cast this object to ListViewHelper, so
 * a subclass must be one.
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.WeakHashMap;

public abstract class AutoScroller implements View.OnTouchListener {
   /**
    * Default for activationDelay. A touch must stay in the edge zone this long before the first
    * scroll, so an ordinary tap near an edge does not start one.
    */
   public static final int tapTimeout = ViewConfiguration.getTapTimeout();
   public int activationDelay;
   /**
    * True from activation until the runnable stops. It blocks a second activation and lets
    * getEdgeValue keep full speed when the finger leaves the view.
    */
   public boolean animating;
   public final View target;
   public int edgeType;
   public boolean enabled;
   /**
    * In every two-element array here, index 0 is the horizontal axis and 1 the vertical;
    * velocities are in pixels per millisecond.
    */
   public float[] maximumVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
   public float[] minimumVelocity = {0.0F, 0.0F};
   /**
    * Set on each down so that the first scrolling frame sends exactly one ACTION_CANCEL to the
    * target.
    */
   public boolean needsCancel;
   public float[] relativeEdges = {0.0F, 0.0F};
   /**
    * True between activation and the runnable's first run. While it is set, the runnable must
    * still stamp the start times, and an up or cancel stops scrolling outright.
    */
   public boolean deferred;
   public float[] relativeVelocity = {0.0F, 0.0F};
   public ScrollRunnable scrollRunnable;
   /**
    * Cleared on each down. Once set, a later reactivation in the same gesture runs at once instead
    * of waiting activationDelay.
    */
   public boolean runnablePosted;
   public final ScrollState scrollState = new ScrollState();
   public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
   public float[] maxEdges = {Float.MAX_VALUE, Float.MAX_VALUE};

   public AutoScroller(View target) {
      this.target = target;
      float density = Resources.getSystem().getDisplayMetrics().density;
      // Velocity limits in pixels per millisecond, derived from dp values.
      float[] maximumVelocity = this.maximumVelocity;
      // With density 2 this gives (int)3150.5 / 1000 = 3.15 px/ms as the maximum; the minimum
      // below works out to 0.63.
      maximumVelocity[1] = maximumVelocity[0] = (int) (1575.0F * density + 0.5F) / 1000.0F;
      float[] minimumVelocity = this.minimumVelocity;
      minimumVelocity[1] = minimumVelocity[0] = (int) (density * 315.0F + 0.5F) / 1000.0F;
      // With type 1, speed grows toward the edge inside the zone, and once scrolling it stays at
      // full while the finger is beyond the view.
      this.edgeType = 1;
      float[] maxEdges = this.maxEdges;
      maxEdges[0] = Float.MAX_VALUE;
      maxEdges[1] = Float.MAX_VALUE;
      float[] relativeEdges = this.relativeEdges;
      relativeEdges[0] = 0.2F;
      relativeEdges[1] = 0.2F;
      float[] relativeVelocity = this.relativeVelocity;
      relativeVelocity[0] = 0.001F;
      relativeVelocity[1] = 0.001F;
      this.activationDelay = tapTimeout;
      // Speed ramps in over 500 ms, and the elapsed time later used for the ramp-down is capped at
      // 500 ms.
      this.scrollState.easeInDuration = 500;
      this.scrollState.maxDuration = 500;
   }

   /**
    * Returns a signed velocity for one axis: positive in the trailing (bottom or right) zone,
    * negative in the leading one, zero between them. Example: srcSize 1000 gives a 200 px zone. At
    * y = 950 the trailing value is 1 - 50/200 = 0.75 and the leading value is 0. The accelerate
    * curve squares 0.75 to 0.5625. Multiplying by relativeVelocity 0.001 × dstSize 1000 gives
    * 0.5625 px/ms, which is then clamped to the velocity limits.
    */
   public final float computeVelocity(float coordinate, float srcSize, float dstSize, int direction) {
      float edgeSize = clamp(this.relativeEdges[direction] * srcSize, 0.0F, this.maxEdges[direction]);
      float leading = this.getEdgeValue(coordinate, edgeSize);
      float value = this.getEdgeValue(srcSize - coordinate, edgeSize) - leading;
      float interpolated;
      float edgeValue;
      // The sign is split off so that the curve, defined on 0..1, is applied to the magnitude
      // only.
      if (value < 0.0F) {
         interpolated = -this.interpolator.getInterpolation(-value);
         edgeValue = clamp(interpolated, -1.0F, 1.0F);
      } else if (!(value > 0.0F)) {
         edgeValue = 0.0F;
      } else {
         interpolated = this.interpolator.getInterpolation(value);
         edgeValue = clamp(interpolated, -1.0F, 1.0F);
      }

      if (edgeValue == 0.0F) {
         return 0.0F;
      }

      float relative = this.relativeVelocity[direction];
      float minimum = this.minimumVelocity[direction];
      float maximum = this.maximumVelocity[direction];
      // Speed scales with the target's size, and only the magnitude is clamped, so any nonzero
      // edge value yields at least minimumVelocity.
      float scaled = relative * dstSize;
      if (edgeValue > 0.0F) {
         return clamp(edgeValue * scaled, minimum, maximum);
      }
      return -clamp(-edgeValue * scaled, minimum, maximum);
   }

   /**
    * Checks only the vertical direction. Dividing a velocity by its absolute value gives ±1; for 0
    * it gives NaN, which casts to 0, so no motion means false.
    */
   public final boolean canScroll() {
      ScrollState state = this.scrollState;
      float vertical = state.targetVelocityY;
      int verticalDirection = (int)(vertical / Math.abs(vertical));
      float horizontal = state.targetVelocityX;
      int horizontalDirection = (int)(horizontal / Math.abs(horizontal));
      if (verticalDirection != 0) {
         ListView listView = ((ListViewHelper)this).listView;
         int count = listView.getCount();
         boolean canScrollList;
         if (count != 0) {
            int childCount = listView.getChildCount();
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // Downward motion needs items after the last visible one, or a last child cut off at
            // the bottom. Upward motion needs hidden items above, or a first child starting above
            // the top.
            canScrollList = verticalDirection > 0
                  ? firstVisiblePosition + childCount < count
                  || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()
                  : verticalDirection < 0 && (firstVisiblePosition > 0 || listView.getChildAt(0).getTop() < 0);
         } else {
            // An empty list can never scroll, and this branch keeps getChildAt from being called
            // when there are no children.
            canScrollList = false;
         }

         if (canScrollList) {
            return true;
         }
      }

      return false;
   }

   public static float clamp(float value, float min, float max) {
      return value > max ? max : (value < min ? min : value);
   }

   /**
    * Maps a distance from one edge to 0..1. With a 200 px zone, 0 px gives 1, 100 px gives 0.5,
    * and 200 px or more gives 0. A zero-size zone always gives 0.
    */
   public final float getEdgeValue(float current, float leading) {
      if (leading == 0.0F) {
         return 0.0F;
      } else {
         int edgeType = this.edgeType;
         if (edgeType != 0 && edgeType != 1) {
            // Type 2 reacts only outside the view: 100 px beyond the edge with a 200 px zone gives
            // 0.5. Any type other than 0, 1 or 2 gives 0.
            return edgeType == 2 && current < 0.0F ? current / -leading : 0.0F;
         } else if (current < leading) {
            if (current >= 0.0F) {
               return 1.0F - current / leading;
            }

            // A negative distance means the finger is past the edge; only type 1 during an active
            // scroll keeps full speed there.
            return this.animating && edgeType == 1 ? 1.0F : 0.0F;
         } else {
            return 0.0F;
         }
      }
   }

   /**
    * Called on up or cancel. Before the runnable's first run, it only clears animating, so the
    * pending run returns at once. Otherwise it freezes the current ramp value into easeOut and
    * sets stopTime, which starts the ramp-down in valueAt. elapsed, clamped to 0..maxDuration,
    * becomes the length of that ramp-down.
    */
   public final void refreshScrollState() {
      if (this.deferred) {
         this.animating = false;
      } else {
         ScrollState state = this.scrollState;
         long now = AnimationUtils.currentAnimationTimeMillis();
         int elapsed = (int)(now - state.startTime);
         int maxDuration = state.maxDuration;
         if (elapsed > maxDuration) {
            elapsed = maxDuration;
         } else if (elapsed < 0) {
            elapsed = 0;
         }

         state.elapsed = elapsed;
         state.easeOut = state.valueAt(now);
         state.stopTime = now;
      }
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (!this.enabled) {
         return false;
      }
      int action = event.getActionMasked();
      if (action != 0) {
         if (action == 1) {
            this.refreshScrollState();
            return false;
         }
         if (action != 2) {
            if (action != 3) {
               return false;
            }
            this.refreshScrollState();
            return false;
         }
      } else {
         this.needsCancel = true;
         this.runnablePosted = false;
      }

      // view supplies the position and edge-zone size, and target supplies the size that scales
      // speed.
      float horizontal = this.computeVelocity(event.getX(), view.getWidth(), this.target.getWidth(), 0);
      float vertical = this.computeVelocity(event.getY(), view.getHeight(), this.target.getHeight(), 1);
      ScrollState state = this.scrollState;
      state.targetVelocityX = horizontal;
      state.targetVelocityY = vertical;
      // Activation happens once per scroll. While animating, new events only update the target
      // velocities that the running loop reads.
      if (!this.animating && this.canScroll()) {
         if (this.scrollRunnable == null) {
            this.scrollRunnable = new ScrollRunnable();
         }

         this.animating = true;
         this.deferred = true;
         int delay;
         // The first activation in a gesture waits activationDelay; later ones in the same gesture
         // run straight away.
         if (!this.runnablePosted && (delay = this.activationDelay) > 0) {
            View target = this.target;
            ScrollRunnable runnable = this.scrollRunnable;
            target.postOnAnimationDelayed(runnable, delay);
         } else {
            this.scrollRunnable.run();
         }

         this.runnablePosted = true;
      }
      return false;
   }

   /**
    * Timing state shared by onTouch, refreshScrollState and the runnable. A startTime of
    * Long.MIN_VALUE means not started, and a stopTime of -1 means not stopping.
    */
   public static final class ScrollState {
      public float targetVelocityY;
      public int maxDuration;
      public float easeOut;
      public int elapsed;
      public float targetVelocityX;
      public int easeInDuration;
      public long startTime = Long.MIN_VALUE;
      public long stopTime = -1L;
      public long lastUpdateTime = 0L;

      /**
       * Before startTime the value is 0. It then rises linearly to 0.5 over easeInDuration, so 250
       * ms into 500 gives 0.25. After stopTime it moves from 1 - easeOut up to 1 over elapsed ms.
       */
      public final float valueAt(long time) {
         long startTime = this.startTime;
         if (time < startTime) {
            return 0.0F;
         }
         long stopTime = this.stopTime;
         if (stopTime >= 0L && time >= stopTime) {
            float easeOut = this.easeOut;
            return AutoScroller.clamp((float)(time - stopTime) / this.elapsed, 0.0F, 1.0F) * easeOut + (1.0F - easeOut);
         }
         return AutoScroller.clamp((float)(time - startTime) / this.easeInDuration, 0.0F, 1.0F) * 0.5F;
      }
   }

   public final class ScrollRunnable implements Runnable {
      @Override
      public final void run() {
         AutoScroller scroller = AutoScroller.this;
         if (!scroller.animating) {
            return;
         }
         if (scroller.deferred) {
            scroller.deferred = false;
            ScrollState state = scroller.scrollState;
            long now = state.startTime = AnimationUtils.currentAnimationTimeMillis();
            state.stopTime = -1L;
            state.lastUpdateTime = now;
            state.easeOut = 0.5F;
         }

         ScrollState state = AutoScroller.this.scrollState;
         // stopTime stays -1 until an up or cancel, so this is false while the finger is down.
         boolean finished = state.stopTime > 0L
               && AnimationUtils.currentAnimationTimeMillis() > state.stopTime + state.elapsed;
         if (!finished && AutoScroller.this.canScroll()) {
            AutoScroller owner = AutoScroller.this;
            if (owner.needsCancel) {
               // Cancel the target's own touch handling before it starts scrolling.
               owner.needsCancel = false;
               long eventTime = SystemClock.uptimeMillis();
               MotionEvent cancel = MotionEvent.obtain(eventTime, eventTime, 3, 0.0F, 0.0F, 0);
               owner.target.onTouchEvent(cancel);
               cancel.recycle();
            }

            if (state.lastUpdateTime == 0L) {
               throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }

            long now = AnimationUtils.currentAnimationTimeMillis();
            float value = state.valueAt(now);
            long frameTime = now - state.lastUpdateTime;
            state.lastUpdateTime = now;
            // The factor 4v(1 - v) peaks at 1 when v = 0.5 and falls to 0 at v = 1, which ends the
            // motion. Example: 16 ms since the last frame, v = 0.5 and 1.2 px/ms give (int)19.2 =
            // 19 px; the cast truncates toward zero.
            int delta = (int)(frameTime * (value * 4.0F + -4.0F * value * value) * state.targetVelocityY);
            ((ListViewHelper)AutoScroller.this).listView.scrollListBy(delta);
            View target = AutoScroller.this.target;
            target.postOnAnimation(this);
            return;
         }

         AutoScroller.this.animating = false;
      }
   }
}
