package unnamed;

import com.google.android.material.datepicker.new_$for;

import java.util.LinkedHashSet;

public abstract class SelectionSource<S> extends FragmentRecord {

    public final LinkedHashSet<SelectionListener<S>> listeners = new LinkedHashSet<>();

    /**
     * Returns false for an already registered listener; registration order is preserved.
     */
    public boolean addListener(new_$for listener) {
        return this.listeners.add(listener);
    }

}
