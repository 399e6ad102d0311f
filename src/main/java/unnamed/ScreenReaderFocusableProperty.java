/*
 * Adapts View's screen-reader-focusable flag to ViewKeyUtils.Property, reading and writing it as a
 * Boolean stored under a tag id.
 */
package unnamed;

import android.view.View;

import com.ralvidor.cpbase.R;

public final class ScreenReaderFocusableProperty extends ViewKeyUtils.Property {
    public ScreenReaderFocusableProperty() {
        super(R.id.tag_screen_reader_focusable, Boolean.class, 0, 28);
    }

    public final Object getValue(View view) {
        return view.isScreenReaderFocusable();
    }

    public final void setValue(View view, Object obj) {
        // Unboxing the Boolean throws NullPointerException if obj is null.
        view.setScreenReaderFocusable((Boolean) obj);
    }

    public final boolean isValueChanged(
Object obj, Object obj2) {
        return !ViewKeyUtils.Property.areEqual((Boolean) obj, (Boolean) obj2);
    }
}
