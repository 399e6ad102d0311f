package unnamed;

import android.graphics.Rect;

import androidx.transition.Transition;

/**
 * Epicenter callback with no epicenter of its own.
 */
public final class NoOpTransitionListener extends Transition.EpicenterCallback {
    @Override
    public Rect onGetEpicenter(Transition transition) {
        return null;
    }
}
