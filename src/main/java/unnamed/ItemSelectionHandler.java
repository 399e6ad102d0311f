/*
 * Keeps a spinner's dropdown list selection visible: when a real position is selected, the owner's
 * popup, if present, stops hiding its list selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectionHandler implements AdapterView.OnItemSelectedListener {
    public final SpinnerHost owner;

    public ItemSelectionHandler(SpinnerHost spinnerHost) {
        this.owner = spinnerHost;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // -1 marks no position, so the popup is left unchanged.
        if (i != -1) {
            DropdownPopup dropdownPopup = this.owner.popup;
            if (dropdownPopup != null) {
                dropdownPopup.setListSelectionHidden(false);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
