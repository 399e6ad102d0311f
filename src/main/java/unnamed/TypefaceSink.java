package unnamed;

import android.graphics.Typeface;

/** Where a retrieved typeface goes: applyTypeface tells whether it changed anything. */
public interface TypefaceSink {
    boolean applyTypeface(Typeface typeface);

    void setPending(boolean pending);
}
