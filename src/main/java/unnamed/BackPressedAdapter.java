/*
 * Wraps an OnBackPressedDispatcher as a Kotlin function with no arguments: invoking it triggers
 * the dispatcher's back handling and returns Unit.
 */
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BackPressedAdapter extends Lambda implements Function0 {

    public final OnBackPressedDispatcher dispatcher;

    public BackPressedAdapter(OnBackPressedDispatcher dispatcher) {
        // Arity 0 matches Function0.
        super(0);
        this.dispatcher = dispatcher;
    }

    @Override
    public Object invoke() {
        this.dispatcher.onBackPressed();
        return Unit.INSTANCE;

    }
}
