package unnamed;

import android.graphics.Rect;

import androidx.transition.Transition;

/** Epicenter callback that TransitionSetImpl.setEpicenter(Object, View) sets; it gives no rect. */
public final class RectEpicenterCallback extends Transition.EpicenterCallback {
    @Override
    public Rect onGetEpicenter(Transition transition) {
        return null;
    }
}
