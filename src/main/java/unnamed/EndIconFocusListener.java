package unnamed;

import android.view.View;

/** When the field loses focus the drop-down is marked closed. */
public final class EndIconFocusListener implements View.OnFocusChangeListener {
    public final DropdownMenuEndIconDelegate owner;

    public EndIconFocusListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.owner.setDropdownOpen(false);
        }
    }
}
