package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the picker dialog (its close icon and its cancel button).
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public CloseClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
