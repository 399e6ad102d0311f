package unnamed;

import android.content.Context;
import android.widget.ListView;

/** The list of a drop-down; it remembers whether its list selection is hidden. */
public class DropdownPopup extends ListView {
    public boolean listSelectionHidden;

    public DropdownPopup(Context context) {
        super(context);
    }

    public void setListSelectionHidden(boolean hidden) {
        this.listSelectionHidden = hidden;
    }
}
