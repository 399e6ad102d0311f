package unnamed;

import android.view.View;

/**
 * The device row's 125K (kind 0) and 500K (kind 1) buttons: they only set the device target,
 * which SET sends; then both refreshers run.
 */
public final class BaudClickListener implements View.OnClickListener {
    public final int[] target;
    public final Runnable rowRefresher;
    public final Runnable labelRefresher;
    public final int kind;

    public BaudClickListener(int[] target, Runnable rowRefresher, Runnable labelRefresher, int kind) {
        this.target = target;
        this.rowRefresher = rowRefresher;
        this.labelRefresher = labelRefresher;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        target[0] = kind == 0 ? 125 : 500;
        rowRefresher.run();
        labelRefresher.run();
    }
}
