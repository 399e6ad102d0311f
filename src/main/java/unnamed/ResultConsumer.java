package unnamed;

import androidx.core.util.Consumer;

public final class ResultConsumer implements Consumer {

    public final ResultHandler delegate;

    public ResultConsumer(ResultHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void accept(Object o) {
        CallbackRegistry.Event result = (CallbackRegistry.Event) o;
        // A missing result is reported as an event with code -3
        delegate.handle(result != null ? result : new CallbackRegistry.Event(-3));
    }
}
