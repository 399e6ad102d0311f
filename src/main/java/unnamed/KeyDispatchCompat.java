/*
 * Routes key events through the dispatch chain of an Activity, a Dialog or a plain callback on API
 * levels below 28, while API 28 and later pass the event straight to the callback. For an Activity
 * or Dialog, dispatchKeyEventCompat runs these stages in order: the menu key to the action bar or
 * the dialog's key listener, then the window, then ViewKeyUtils, then KeyEvent.dispatch.
 * trackUnhandledKeyEvent keeps per-view state in a view tag. Reflective lookups are cached in
 * static fields and attempted at most once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ralvidor.cpbase.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class KeyDispatchCompat {
    public static Method onMenuKeyEventMethod;
    /**
     * Set after the first lookup whether or not it succeeded, so a missing method is not searched
     * for again.
     */
    public static boolean onMenuKeyEventLookedUp;
    public static Field onKeyListenerField;
    public static boolean keyListenerLookedUp;

    /**
     * Returns true when some stage consumed the event; a null callback consumes nothing.
     */
    @SuppressLint("LambdaLast")
    public static boolean dispatchKeyEventCompat(
            final KeyEventCallback callback, final View decor,
            final Window.Callback fallback, final KeyEvent event) {
        if (callback == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return callback.dispatchKeyEvent(event);
        }
        if (fallback instanceof Activity) {
            Activity activity = (Activity) fallback;
            activity.onUserInteraction();
            final Window win = activity.getWindow();
            if (win.hasFeature(Window.FEATURE_ACTION_BAR)) {
                final ActionBar actionBar = activity.getActionBar();
                // Only the menu key goes to the action bar, through its onMenuKeyEvent method
                // found by reflection. If the method is missing, the call fails or it returns
                // null, result stays false and dispatch continues.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    boolean result = false;
                    if (!onMenuKeyEventLookedUp) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) {
                        }
                        onMenuKeyEventLookedUp = true;
                    }
                    if (onMenuKeyEventMethod != null) {
                        try {
                            Object obj = onMenuKeyEventMethod.invoke(actionBar, event);
                            if (obj != null) {
                                result = (Boolean) obj;
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) {
                        }
                    }
                    if (result) {
                        return true;
                    }
                }
            }
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            final View decorView = win.getDecorView();
            // ViewKeyUtils gets the first chance at the still-unhandled event. KeyEvent.dispatch
            // then calls the activity's key callbacks, using the decor view's dispatcher state, or
            // a null state when there is no decor view.
            return ViewKeyUtils.dispatchUnhandledKeyEvent(decorView, event)
                    || event.dispatch(activity, ((decorView != null) ? decorView.getKeyDispatcherState() : null), activity);
        } else if (fallback instanceof Dialog) {
            Dialog dialog = (Dialog) fallback;
            if (!keyListenerLookedUp) {
                try {
                    // Reads the private mOnKeyListener field of Dialog so its listener sees the
                    // event before the window does. If the field is absent, the listener step is
                    // skipped.
                    onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    onKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                }
                keyListenerLookedUp = true;
            }
            DialogInterface.OnKeyListener keyListener = null;
            if (onKeyListenerField != null) {
                try {
                    keyListener = (DialogInterface.OnKeyListener) onKeyListenerField.get(dialog);
                } catch (IllegalAccessException e) {
                }
            }
            if (keyListener != null && keyListener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            Window win = dialog.getWindow();
            if (win.superDispatchKeyEvent(event)) {
                return true;
            }
            final View decorView = win.getDecorView();
            return ViewKeyUtils.dispatchUnhandledKeyEvent(decorView, event)
                    || event.dispatch(dialog, ((decorView != null) ? decorView.getKeyDispatcherState() : null), dialog);
        } else {
            // For a fallback that is neither an Activity nor a Dialog, the decor view's
            // unhandled-key pass runs first and then the callback.
            if (decor != null && ViewKeyUtils.dispatchUnhandledKeyEvent(decor, event)) return true;
            return callback.dispatchKeyEvent(event);
        }
    }

    /**
     * Below API 28, returns true when a view is registered in capturedKeys for this key code, even
     * if that view is gone or detached and nothing is delivered. Returns false on API 28 and
     * later, for an event this view already saw, or when no receiver is registered.
     */
    public static boolean trackUnhandledKeyEvent(View v, KeyEvent event) {
        if (Build.VERSION.SDK_INT < 28) {
            ViewKeyUtils.UnhandledKeyState state =
                    (ViewKeyUtils.UnhandledKeyState) v.getTag(R.id.tag_unhandled_key_event_manager);
            if (state == null) {
                state = new ViewKeyUtils.UnhandledKeyState();
                v.setTag(R.id.tag_unhandled_key_event_manager, state);
            }
            Reference<KeyEvent> lastEvent = state.lastDispatchedEvent;
            // Each event is handled only once per view
            if (lastEvent == null || lastEvent.get() != event) {
                state.lastDispatchedEvent = new WeakReference<>(event);
                WeakReference<View> receiver = null;
                if (state.capturedKeys == null) {
                    state.capturedKeys = new SparseArray<>();
                }
                SparseArray<WeakReference<View>> capturedKeys = state.capturedKeys;
                // An ACTION_UP removes the entry as it reads it, so once the key is released it is
                // not routed to that view again until a new entry is added. Other actions leave
                // the entry in place.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int index = capturedKeys.indexOfKey(event.getKeyCode());
                    if (index >= 0) {
                        receiver = capturedKeys.valueAt(index);
                        capturedKeys.removeAt(index);
                    }
                }
                if (receiver == null) {
                    receiver = capturedKeys.get(event.getKeyCode());
                }
                if (receiver != null) {
                    View target = receiver.get();
                    if (target != null && target.isAttachedToWindow()) {
                        ViewKeyUtils.UnhandledKeyState.onUnhandledKeyEvent(target, event);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Receives the event on API 28 and later, and when the fallback is neither an Activity nor a
     * Dialog.
     */
    public interface KeyEventCallback {
        boolean dispatchKeyEvent(KeyEvent event);
    }
}
