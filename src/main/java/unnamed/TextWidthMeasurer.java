/*
 * Caches the pixel width of text drawn with its TextPaint. measureWidth recomputes the width only
 * while dirty is set. The font callback sets dirty again when a font arrives later or fails to
 * load, then tells the weakly held listener that the width is stale. A changed text argument alone
 * does not trigger remeasuring.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public final class TextWidthMeasurer {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final TextPaint paint = new TextPaint(1);
    public final TextAppearanceFontCallback callback = new TextAppearanceFontCallback() {
        @Override
        public final void onFontRetrieved(Typeface typeface, boolean fromCache) {
            // A font served from the cache does not mark the width stale; only a font delivered
            // later does.
            if (!fromCache) {
                dirty = true;
                WidthListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTextWidthInvalid();
                }
            }
        }

        @Override
        public final void onFontRetrievalFailed(int reason) {
            dirty = true;
            WidthListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTextWidthInvalid();
            }
        }
    };
    public TextAppearance fontHolder;

    public float width;
    public boolean dirty = true;
    /**
     * Held weakly so the measurer does not keep its listener alive; a collected listener is simply
     * not notified.
     */
    public WeakReference<WidthListener> listenerRef;

    public TextWidthMeasurer(WidthListener listener) {
        this.listenerRef = new WeakReference(null);
        this.listenerRef = new WeakReference(listener);
    }

    public final float measureWidth(String text) {
        if (!this.dirty) {
            return this.width;
        }
        // Null text measures as 0 and still clears dirty. After measureWidth(null), a later call
        // with "abc" also returns 0 until a font callback sets dirty again.
        this.width = text == null ? 0.0f : this.paint.measureText((CharSequence) text, 0, text.length());
        if (text != null) {
            Math.abs(this.paint.getFontMetrics().ascent);
        }
        this.dirty = false;
        return this.width;
    }

    public interface WidthListener {
        int[] getState();

        void onTextWidthInvalid();

        boolean onStateChange(int[] state);
    }
}
