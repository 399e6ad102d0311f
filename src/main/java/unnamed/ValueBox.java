/*
 * Serializable immutable holder for one value, printed as that value or as null.
 */
package unnamed;

import java.io.Serializable;

public final class ValueBox<T> implements Serializable {
    public final T value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

    public ValueBox(final T value) {
        this.value = value;
    }
}
