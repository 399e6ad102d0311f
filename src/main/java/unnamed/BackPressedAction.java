package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class BackPressedAction extends BackPressedBase implements BackPressedCallback {
    public BackPressedAction(OnBackPressedDispatcher onBackPressedDispatcher) {
        super(onBackPressedDispatcher);
    }

    /**
     * The cast requires receiver to be an OnBackPressedDispatcher, and the result is always
     * UnitValue.INSTANCE.
     */
    @Override
    public final Object invoke() {
        ((OnBackPressedDispatcher) this.receiver).new__3();
        return UnitValue.INSTANCE;
    }

}
