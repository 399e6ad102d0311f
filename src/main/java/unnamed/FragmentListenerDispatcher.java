package unnamed;

import android.content.Context;

import androidx.fragment.app.class_;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each event first goes to the dispatcher of manager.if__4's manager, always with recursive set to
 * true, and then to the local entries.
 */
public final class FragmentListenerDispatcher {

    /**
     * CopyOnWriteArrayList lets entries be added or removed during a dispatch; each loop walks the
     * snapshot taken when it started.
     */
    public final CopyOnWriteArrayList<CallbackEntry> listeners = new CopyOnWriteArrayList<>();

    public final class_ manager;

    public FragmentListenerDispatcher(class_ manager) {
        this.manager = manager;
    }

    // 每个分发方法先转发给上级的分发器，再遍历已登记的条目；非递归分发且有条目时抛出 NullPointerException

    public final void dispatchOnActivityCreated(boolean recursive) {
        // When if__4 is null there is nothing to forward to, and only the local entries are
        // visited.
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            // Passing true means the parent's own entry loop never reaches the throw, whatever
            // entries it holds.
            record.getManager().if__16.dispatchOnActivityCreated(true);
        }
        // With no entries the loop body never runs, so even a non-recursive call returns normally.
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnCreateView(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnCreateView(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnAttach(boolean recursive) {
        class_ manager = this.manager;
        // This field chain throws NullPointerException when manager.if__5 is null, before anything
        // is forwarded.
        Context context = manager.if__5.if__5;
        FragmentRecord record = manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnAttach(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnDestroyView(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnDestroyView(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnViewStateRestored(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnViewStateRestored(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnCreate(boolean recursive) {
        class_ manager = this.manager;
        // As in dispatchOnAttach, a null manager.if__5 throws here before any forwarding.
        Context context = manager.if__5.if__5;
        FragmentRecord record = manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnCreate(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnDetach(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnDetach(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnPause(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnPause(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnFinish(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnFinish(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnResume(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnResume(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnSaveInstanceState(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnSaveInstanceState(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnStart(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnStart(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnStop(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnStop(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public final void dispatchOnDestroy(boolean recursive) {
        FragmentRecord record = this.manager.if__4;
        if (record != null) {
            record.getManager().if__16.dispatchOnDestroy(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive) {
                throw null;
            }
        }
    }

    public static final class CallbackEntry {}
}
