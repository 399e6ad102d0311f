/*
 * Defers handing an index to a listener. When run, it casts owner to CallbackSource.CallbackHolder
 * and calls onIndexChanged only if a listener is set at that moment.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
   public final FormatUtil owner;
   public final int index;

   @Override
   public final void run() {
      FormatUtil owner = this.owner;
      int index = this.index;
      Notifier.NotifierListener listener = ((CallbackSource.CallbackHolder)owner).listener;
      if (listener != null) {
         listener.onIndexChanged(index);
      }

   }

   public DispatchRunnable(FormatUtil owner, int index) {
      this.owner = owner;
      this.index = index;
   }
}
