package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Moves a view by offsetTop from where its last layout put it. */
public final class ViewOffsetHelper {
    public final View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public void updateOffsets() {
        ViewCompat.offsetTopAndBottom(this.view, this.offsetTop - (this.view.getTop() - this.layoutTop));
        ViewCompat.offsetLeftAndRight(this.view, this.layoutLeft - this.view.getLeft());
    }
}
