package unnamed;

import java.util.ArrayList;

/**
 * Fires and drops every callback registered under key, so each registered callback runs at most
 * once.
 */
public final class CallbackNotifier implements ValueConsumer {
    public final String key;

    public CallbackNotifier(String str) {
        this.key = str;
    }

    @Override // unnamed.ValueConsumer
    public final void accept(Object obj) {
        ArrayList arrayList;
        int i;
        CallbackRegistry.Event event = (CallbackRegistry.Event) obj;
        // The list is taken and removed under the lock, so two notifiers for one key never both
        // get it.
        synchronized (CallbackRegistry.lock) {
            KeyedArrayMap<String, ArrayList<ValueConsumer<CallbackRegistry.Event>>> keyedArrayMap = CallbackRegistry.callbacks;
            arrayList = (ArrayList) keyedArrayMap.getOrDefault(this.key, null);
            if (arrayList != null) {
                // Callbacks for this key fire only once
                keyedArrayMap.remove(this.key);
            } else {
                return;
            }
        }
        // Callbacks run after the lock is released.
        for (i = 0; i < arrayList.size(); i++) {
            ((ValueConsumer) arrayList.get(i)).accept(event);
        }
    }
}
