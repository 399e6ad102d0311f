package unnamed;

import androidx.activity.OnBackPressedDispatcher;

public final class BackPressedAdapter extends Callback implements BackPressedCallback {

    public final OnBackPressedDispatcher dispatcher;

    public BackPressedAdapter(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke() {
        this.dispatcher.onBackPressed();
        return UnitValue.INSTANCE;
    }
}
