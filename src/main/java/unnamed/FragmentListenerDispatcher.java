/*
 * Fans fragment lifecycle events out to registered Runnable entries and up a chain of parent
 * fragment managers. Every dispatch method has the same body: climb one level through
 * manager.parent, then walk the local list. Forwarding happens before the local loop, so the
 * root's entries run first and this manager's entries run last. Entries carry no event data, so
 * one entry fires for every kind of event it is dispatched for.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each event first goes to the dispatcher of manager.parent's manager, always with recursive set to
 * true, and then to the local entries.
 */
public final class FragmentListenerDispatcher {

    /**
     * Iteration reads a snapshot, so a callback that adds or removes entries during a dispatch
     * affects only the next dispatch. The same Runnable added twice runs twice.
     */
    public final CopyOnWriteArrayList<CallbackEntry> listeners = new CopyOnWriteArrayList<>();

    /**
     * The parent field links this manager to the enclosing fragment; the chain ends at a manager
     * whose parent is null.
     */
    public final FragmentManagerRecord manager;

    public FragmentListenerDispatcher(FragmentManagerRecord manager) {
        this.manager = manager;
    }

    // 每个分发方法先转发给上级的分发器，再通知已登记的条目；递归分发只通知以递归方式登记的条目

    public final void dispatchOnActivityCreated(boolean recursive) {
        // When parent is null there is nothing to forward to, and only the local entries are
        // visited.
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            // Passing true means the parent notifies only the entries registered as recursive.
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnActivityCreated(true);
        }
        // A non-recursive call notifies every entry; a recursive one only the recursive entries.
        for (CallbackEntry entry : listeners) {
            // Example: child C under parent P under root R; C.dispatchOnActivityCreated(false)
            // runs R's recursive entries, then P's recursive entries, then all of C's entries.
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Same parent-first order and recursive filter as dispatchOnActivityCreated.
     */
    public final void dispatchOnCreateView(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnCreateView(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Reading the context comes before forwarding, so the parent is reached only when host is
     * present.
     */
    public final void dispatchOnAttach(boolean recursive) {
        FragmentManagerRecord manager = this.manager;
        // This field chain throws NullPointerException when manager.host is null, before anything
        // is forwarded.
        Context context = manager.host.context;
        FragmentRecord record = manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnAttach(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnDestroyView(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnDestroyView(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnViewStateRestored(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnViewStateRestored(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries, with the same host requirement as dispatchOnAttach.
     */
    public final void dispatchOnCreate(boolean recursive) {
        FragmentManagerRecord manager = this.manager;
        // As in dispatchOnAttach, a null manager.host throws here before any forwarding.
        Context context = manager.host.context;
        FragmentRecord record = manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnCreate(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnDetach(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnDetach(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnPause(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnPause(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnFinish(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnFinish(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnResume(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnResume(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnSaveInstanceState(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnSaveInstanceState(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnStart(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnStart(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries.
     */
    public final void dispatchOnStop(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnStop(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * Parent-first, then local entries, the last dispatch method with this shape.
     */
    public final void dispatchOnDestroy(boolean recursive) {
        FragmentRecord record = this.manager.parent;
        if (record != null) {
            record.getManager().lifecycleCallbacksDispatcher.dispatchOnDestroy(true);
        }
        for (CallbackEntry entry : listeners) {
            if (!recursive || entry.recursive) {
                entry.callback.run();
            }
        }
    }

    /**
     * One registration: the callback to run and whether it also hears events forwarded from child
     * managers.
     */
    public static final class CallbackEntry {
        public final Runnable callback;
        public final boolean recursive;

        public CallbackEntry(Runnable callback, boolean recursive) {
            this.callback = callback;
            this.recursive = recursive;
        }
    }
}
