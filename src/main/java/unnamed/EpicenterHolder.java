/*
 * A transition epicenter callback that reports the same Rect given at construction, whatever
 * transition asks.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public final class EpicenterHolder extends Transition.EpicenterCallback {
    public final Rect epicenter;

    public EpicenterHolder(Rect rect) {
        this.epicenter = rect;
    }

    @Override
    public final Rect onGetEpicenter(Transition transition) {
        return this.epicenter;
    }
}
