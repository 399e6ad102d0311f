package unnamed;

import android.view.View;

/** The device row's 250K button: sets the device target, then both refreshers run. */
public final class BaudSetClickListener implements View.OnClickListener {
    public final int[] target;
    public final Runnable rowRefresher;
    public final Runnable labelRefresher;

    public BaudSetClickListener(int[] target, Runnable rowRefresher, Runnable labelRefresher) {
        this.target = target;
        this.rowRefresher = rowRefresher;
        this.labelRefresher = labelRefresher;
    }

    @Override
    public void onClick(View view) {
        target[0] = 250;
        rowRefresher.run();
        labelRefresher.run();
    }
}
