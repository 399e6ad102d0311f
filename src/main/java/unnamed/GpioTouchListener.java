/*
 * Drives one GPIO pin of its owning activity while its view is held. A press sends a CAN frame
 * raising the pin and posts the owner's gpioRunnable 80 ms later, while a lift or cancel calls the
 * owner's releaseGpio. The current pin, handler and runnable all live on the owner, so listeners
 * for different pins share them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

public final class GpioTouchListener implements View.OnTouchListener {

    public final CanUpgradeActivity owner;
    public final int pin;

    public GpioTouchListener(CanUpgradeActivity owner, int pin) {
        this.owner = owner;
        this.pin = pin;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
                owner.releaseGpio();
            }
        } else {
            v.setPressed(true);
            // A press on the pin already recorded only sets the pressed state; a different pin
            // first cancels the pending runnable.
            if (owner.pressedPin != pin) {
                owner.uiHandler.removeCallbacks(owner.gpioRunnable);
                owner.pressedPin = pin;
                byte[] payload = {1};
                boolean sent = owner.sendCanFrame(owner.canPort, pin, false, 1, payload);
                // Example: pin 26 logs "GPIO HIGH 0x1A started."; on failure, the owner's last
                // error follows " failed: " and a toast shows it too.
                owner.appendConsole(new StringBuilder("GPIO HIGH 0x").append(Integer.toHexString(pin).toUpperCase(Locale.US))
                        .append(sent ? " started.\n" : new StringBuilder(" failed: ").append(owner.getLastError()).append("\n").toString())
                        .toString());
                if (!sent) {
                    Toast.makeText(owner,
                            new StringBuilder("CAN\u6307\u4ee4\u53d1\u9001\u5931\u8d25\uff1a").append(owner.getLastError()).toString(),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                owner.uiHandler.postDelayed(owner.gpioRunnable, 80L);
            }
        }
        // Consuming every event keeps the later up or cancel coming to this listener.
        return true;
    }
}
