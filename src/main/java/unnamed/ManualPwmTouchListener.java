/*
 * Touch listener for a manual PWM button tied to one level. A press switches the owning activity
 * to that level and sends it. It then logs success or the last error to the console and schedules
 * the owner's pwmRunnable 80 ms later. Release or cancel calls stopManualPwm.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class ManualPwmTouchListener implements View.OnTouchListener {
  public final CanUpgradeActivity owner;
  public final int pwmValue;

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
      switch(event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          view.setPressed(true);
          // A press at the level already active sends nothing and schedules nothing, but still
          // consumes the event.
          if (owner.pwmLevel != pwmValue) {
            // Any queued pwmRunnable is removed before the new post below, so the two do not
            // stack.
            owner.uiHandler.removeCallbacks(owner.pwmRunnable);
            owner.pwmLevel = pwmValue;
            boolean started = owner.sendPwmLevel(pwmValue);
            StringBuilder message = new StringBuilder("Manual PWM ");

            message.append(CanUpgradeActivity.dirLabel(pwmValue));
            String result;
            if (started) {
              result = " started.\n";
            } else {
              StringBuilder failure = (new StringBuilder(" failed: ")).append(owner.getLastError());
              failure.append("\n");
              result = failure.toString();
            }

            message.append(result);
            owner.appendConsole(message.toString());

            owner.uiHandler.postDelayed(owner.pwmRunnable, 80L);
          }

          return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          view.setPressed(false);
          // There is no break here: after stopping, control falls into the default branch, which
          // also returns true.
          owner.stopManualPwm();
        default:
          return true;
      }
  }

  public ManualPwmTouchListener(CanUpgradeActivity owner, int pwmValue) {
    this.owner = owner;
    this.pwmValue = pwmValue;
  }
}
