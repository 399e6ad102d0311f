/*
 * Abstract fragment that keeps selection-change listeners in an insertion-ordered set; subclasses
 * read the set, and addListener registers into it.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.OnSelectionChangedListener;

import java.util.LinkedHashSet;

public abstract class SelectionSource<S> extends Fragment {

    public final LinkedHashSet<OnSelectionChangedListener<S>> listeners = new LinkedHashSet<>();

    /**
     * Returns false and keeps a single entry when an equal listener is already registered.
     */
    public boolean addListener(OnSelectionChangedListener<S> listener)
 {
        return this.listeners.add(listener);
    }

}
