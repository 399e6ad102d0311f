package unnamed;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.ListPopupWindow;

/** A text field whose choices show in the popup list host; PopupItemClickListener handles its clicks. */
public class SpinnerPopup extends AutoCompleteTextView {
    public ListPopupWindow host;

    public SpinnerPopup(Context context) {
        super(context);
    }

    /** Shows the chosen item as the field's text without filtering again. */
    public static void applySelection(SpinnerPopup popup, Object selection) {
        popup.setText(popup.convertSelectionToString(selection), false);
    }
}
