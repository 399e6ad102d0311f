package unnamed;

import android.widget.AutoCompleteTextView;

/** When the drop-down goes away it is marked closed, and a toggle right after it is ignored. */
public final class DismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownMenuEndIconDelegate owner;

    public DismissListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        this.owner.ignoreNextEvent = true;
        this.owner.lastTouchTime = System.currentTimeMillis();
        this.owner.setDropdownOpen(false);
    }
}
