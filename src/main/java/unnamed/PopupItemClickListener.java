/*
 * Handles a click in a popup list. It applies the chosen item to the SpinnerPopup, forwards the
 * click to the popup's own item listener if one is set, and then dismisses the host.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final SpinnerPopup popup;

    public PopupItemClickListener(SpinnerPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpinnerPopup layout = this.popup;
        // A negative position means no row was given. The item then comes from the list's current
        // selection while the host is showing, and is null otherwise.
        Object selection = position < 0 ? (!layout.host.isShowing() ? null :
                layout.host.getListView().getSelectedItem()) : layout.getAdapter().getItem(position);
        SpinnerPopup.applySelection(this.popup, selection);
        AdapterView.OnItemClickListener userListener = this.popup.getOnItemClickListener();
        if (userListener != null) {
            View selectedView = view;
            int selectedPosition = position;
            long selectedId = id;
            if (view == null || position < 0) {
                selectedView = !this.popup.host.isShowing() ? null : this.popup.host.getListView().getSelectedView();
                selectedPosition = !this.popup.host.isShowing() ? -1 : this.popup.host.getListView().getSelectedItemPosition();
                // With the host hidden, the forwarded values are null, -1 and Long.MIN_VALUE.
                selectedId = !this.popup.host.isShowing() ? Long.MIN_VALUE : this.popup.host.getListView().getSelectedItemId();
            }
            userListener.onItemClick(this.popup.host.getListView(), selectedView, selectedPosition, selectedId);
        }
        this.popup.host.dismiss();
    }
}
