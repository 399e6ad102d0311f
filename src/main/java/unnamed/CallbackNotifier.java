/*
 * Delivers one event to every consumer registered under a single key in CallbackRegistry, then
 * drops that key's list so later events find nothing. The list is fetched and removed while
 * holding the registry lock, and the consumers run after the lock is released.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import java.util.ArrayList;

public final class CallbackNotifier implements Consumer {
    public final String key;

    public CallbackNotifier(String str) {
        this.key = str;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        ArrayList arrayList;
        int i;
        CallbackRegistry.Event event = (CallbackRegistry.Event) obj;
        synchronized (CallbackRegistry.lock) {
            SimpleArrayMap<String, ArrayList<Consumer<CallbackRegistry.Event>>> keyedArrayMap = CallbackRegistry.callbacks;
            arrayList = (ArrayList) keyedArrayMap.get(this.key);
            if (arrayList != null) {
                // Callbacks for this key fire only once
                keyedArrayMap.remove(this.key);
            } else {
                // No list means nothing is registered under this key, or an earlier call already
                // took it, so the event is dropped.
                return;
            }
        }
        // The list is already detached from the map, so changes to the map made while these
        // consumers run don't affect this loop.
        for (i = 0; i < arrayList.size(); i++) {
            ((Consumer) arrayList.get(i)).accept(event);

        }
    }
}
