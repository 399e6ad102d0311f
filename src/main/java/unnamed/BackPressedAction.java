package unnamed;

import androidx.activity.OnBackPressedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;

public final class BackPressedAction extends FunctionReference implements Function0 {
    public BackPressedAction(OnBackPressedDispatcher onBackPressedDispatcher) {
        super(0, onBackPressedDispatcher);
    }

    /**
     * The cast requires receiver to be an OnBackPressedDispatcher, and the result is always
     * Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        ((OnBackPressedDispatcher) this.receiver).onBackPressed();
        return Unit.INSTANCE;

    }

}
