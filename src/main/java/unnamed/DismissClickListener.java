package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Buttons of the upgrade result dialogs: kind 0 (the fail dialog's retry) closes the dialog and
 * starts the upgrade again; kind 1 (the success dialog's done) only closes it.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final CanUpgradeActivity activity;
    public final Dialog dialog;
    public final int kind;

    public DismissClickListener(CanUpgradeActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (kind == 0) {
            activity.startUpgrade();
        }
    }
}
