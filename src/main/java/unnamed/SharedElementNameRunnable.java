/*
 * When run, assigns transition names by index to two parallel pairs of lists: the view at index i
 * in each view list gets the name at index i in its matching names list.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public final class SharedElementNameRunnable implements Runnable {

    public final ArrayList names;
    public final int count;
    public final ArrayList otherViews;
    public final ArrayList otherNames;
    public final ArrayList views;

    public SharedElementNameRunnable(int count, ArrayList views, ArrayList names, ArrayList otherViews, ArrayList otherNames) {
        this.count = count;
        this.views = views;
        this.names = names;
        this.otherViews = otherViews;
        this.otherNames = otherNames;
    }

    @Override
    public void run() {
        // Each of the four lists must hold at least count elements, and a count of zero or less
        // does nothing.
        for (int i = 0; i < this.count; i++) {
            ViewCompat.setTransitionName(
                    (View) this.views.get(i),
                    (String) this.names.get(i));
            ViewCompat.setTransitionName(
                    (View) this.otherViews.get(i),
                    (String) this.otherNames.get(i));
        }
    }
}
