/*
 * On each finger lift, toggles its owner's dropdown and updates the owner's lift time and ignore
 * flag, which the next lift reads. Other actions pass through untouched.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class DoubleClickListener implements View.OnTouchListener {
    public final DropdownMenuEndIconDelegate owner;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        DropdownMenuEndIconDelegate this_ = this.owner;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long currentTime = System.currentTimeMillis();
            // A gap of 0 to 300 ms counts; a negative gap does not.
            boolean isDoubleClick = (currentTime - this_.lastTouchTime) >= 0L && (currentTime - this_.lastTouchTime) <= 300L;
            if (!isDoubleClick) {
                this_.ignoreNextEvent = false;
            }

            this_.toggleDropdown();
            this_.ignoreNextEvent = true;
            this_.lastTouchTime = System.currentTimeMillis();
        }

        // Returning false leaves the event to the view's own handling.
        return false;
    }

    public DoubleClickListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }
}
