package unnamed;

import android.view.View;

/** A click on the end icon opens or closes the drop-down. */
public final class EndIconClickListener implements View.OnClickListener {
    public final DropdownMenuEndIconDelegate owner;

    public EndIconClickListener(DropdownMenuEndIconDelegate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.toggleDropdown();
    }
}
