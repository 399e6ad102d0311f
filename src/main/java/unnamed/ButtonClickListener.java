package unnamed;

import android.view.View;

/**
 * Buttons of the activity, picked by kind: 2 clears the console (debug dialog), 3 and 6 open the
 * CAN debug dialog with its console (the upgrade dialogs' "view log"), 5 closes the update dialog.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final CanUpgradeActivity activity;
    public final int kind;

    public ButtonClickListener(CanUpgradeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CanUpgradeActivity activity = this.activity;
        switch (kind) {
            case 2:
                activity.clearConsole();
                break;
            case 5:
                if (activity.uploadDialog != null) {
                    activity.uploadDialog.dismiss();
                    activity.uploadDialog = null;
                }
                break;
            default:
                new CanDebugLongClickListener(activity).onLongClick(view);
                break;
        }
    }
}
