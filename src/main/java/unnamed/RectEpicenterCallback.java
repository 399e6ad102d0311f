package unnamed;

import android.graphics.Rect;

import androidx.transition.Transition;

/** Epicenter callback that TransitionSetImpl.setEpicenter sets; it gives the rect it was made with. */
public final class RectEpicenterCallback extends Transition.EpicenterCallback {
    public final Rect epicenter;

    public RectEpicenterCallback(Rect epicenter) {
        this.epicenter = epicenter;
    }

    @Override
    public Rect onGetEpicenter(Transition transition) {
        return this.epicenter;
    }
}
