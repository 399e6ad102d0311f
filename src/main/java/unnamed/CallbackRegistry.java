package unnamed;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import java.util.ArrayList;

/** The consumers waiting for a result, keyed by request, and the lock they are taken under. */
public final class CallbackRegistry {
    public static final Object lock = new Object();
    public static final SimpleArrayMap<String, ArrayList<Consumer<Event>>> callbacks = new SimpleArrayMap<>();

    private CallbackRegistry() {
    }

    /** A result, told by its code. */
    public static final class Event {
        public final int code;

        public Event(int code) {
            this.code = code;
        }
    }
}
