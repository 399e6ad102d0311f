package unnamed;

import android.view.View;

/**
 * The host row's 250K (kind 1) and 500K (kind 0) buttons: the local bus switches, then both
 * refreshers run and one line is logged, as for 125K (ListenerAction mode 1).
 */
public final class HostRowClickListener implements View.OnClickListener {
    public final int kind;
    public final CanUpgradeActivity owner;
    public final Runnable rowRefresher;
    public final Runnable labelRefresher;

    public HostRowClickListener(int kind, CanUpgradeActivity owner, Runnable rowRefresher, Runnable labelRefresher) {
        this.kind = kind;
        this.owner = owner;
        this.rowRefresher = rowRefresher;
        this.labelRefresher = labelRefresher;
    }

    @Override
    public void onClick(View view) {
        int baud = kind == 1 ? 250 : 500;
        owner.setLocalCan(baud);
        rowRefresher.run();
        labelRefresher.run();
        owner.appendConsole("Local monitor switched to " + CanUpgradeActivity.baudLabel(baud) + ".\n");
    }
}
