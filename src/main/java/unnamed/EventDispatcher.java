/*
 * Abstract base that holds a copy-on-write listener list, an initialization flag that starts
 * false, and an optional Kotlin callback; subclasses supply onInitialize.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EventDispatcher {
    /**
     * With a copy-on-write list, listeners can be iterated while others are added or removed
     * without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Listener> listeners;
    public boolean initialized;
    public Function0<Unit> sourceObservable;

    public EventDispatcher() {
        this.listeners = new CopyOnWriteArrayList<Listener>();

        initialized = false;
    }

    public abstract void onInitialize();
}
