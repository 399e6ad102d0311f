package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.ralvidor.cpbase.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Unhandled-key delivery below API 28 and the view property base, for the helpers that AndroidX
 * keeps private to ViewCompat.
 */
public final class ViewKeyUtils {
    private ViewKeyUtils() {
    }

    /**
     * Offers the event to the unhandled-key listeners under root, deepest and last child first. On
     * a key down the view that took it captures the key in root's state.
     */
    public static boolean dispatchUnhandledKeyEvent(View root, KeyEvent event) {
        View consumer = dispatchInOrder(root, event);
        if (consumer != null && event.getAction() == KeyEvent.ACTION_DOWN
                && !KeyEvent.isModifierKey(event.getKeyCode())) {
            UnhandledKeyState state = (UnhandledKeyState) root.getTag(R.id.tag_unhandled_key_event_manager);
            if (state == null) {
                state = new UnhandledKeyState();
                root.setTag(R.id.tag_unhandled_key_event_manager, state);
            }
            if (state.capturedKeys == null) {
                state.capturedKeys = new SparseArray<>();
            }
            state.capturedKeys.put(event.getKeyCode(), new WeakReference<>(consumer));
        }
        return consumer != null;
    }

    private static View dispatchInOrder(View view, KeyEvent event) {
        if (view == null || !view.isAttachedToWindow()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View consumer = dispatchInOrder(group.getChildAt(i), event);
                if (consumer != null) {
                    return consumer;
                }
            }
        }
        return UnhandledKeyState.onUnhandledKeyEvent(view, event) ? view : null;
    }

    /** What a view's tag keeps about unhandled keys: the last event seen and the captured keys. */
    public static final class UnhandledKeyState {
        public Reference<KeyEvent> lastDispatchedEvent;
        public SparseArray<WeakReference<View>> capturedKeys;

        /** Calls the view's unhandled-key listeners, last added first, until one handles it. */
        @SuppressWarnings("unchecked")
        public static boolean onUnhandledKeyEvent(View view, KeyEvent event) {
            ArrayList<ViewCompat.OnUnhandledKeyEventListenerCompat> listeners =
                    (ArrayList<ViewCompat.OnUnhandledKeyEventListenerCompat>) view.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    if (listeners.get(i).onUnhandledKeyEvent(view, event)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** A view property kept under a tag key below the API level that has it. */
    public abstract static class Property {
        public final int tagKey;
        public final Class<?> type;
        public final int contentChangeType;
        public final int frameworkMinimumSdk;

        public Property(int tagKey, Class<?> type, int contentChangeType, int frameworkMinimumSdk) {
            this.tagKey = tagKey;
            this.type = type;
            this.contentChangeType = contentChangeType;
            this.frameworkMinimumSdk = frameworkMinimumSdk;
        }

        /** null counts as false. */
        public static boolean areEqual(Boolean a, Boolean b) {
            return (a != null && a) == (b != null && b);
        }
    }
}
