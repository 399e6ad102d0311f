/*
 * Routes font-loading results to a TypefaceSink held by a ListenerWrapper, falling back to a
 * preset typeface when retrieval fails. Both callbacks do nothing once finished is true.
 */
package unnamed;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TypefaceCallbackImpl extends TextAppearanceFontCallback {
    public final Typeface typeface;
    public boolean finished;
    public final FontOwner owner;

    @Override
    public final void onFontRetrieved(final Typeface typeface, final boolean from_cache) {
        if (!this.finished) {
            final FontOwner owner = this.owner;
            // The cast holds for instances built by this constructor, which only accepts a
            // ListenerWrapper.
            final ListenerWrapper listener = (ListenerWrapper)owner;
            final TypefaceSink target = listener.target;
            // Pending is cleared only when the sink reports it took the typeface.
            if (target.applyTypeface(typeface)) {
                target.setPending(false);
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(final int error) {

        // On failure the fallback from the constructor is applied instead of a loaded font; the
        // error code is not read.
        final Typeface typeface = this.typeface;
        if (!this.finished) {
            final FontOwner owner = this.owner;
            final ListenerWrapper listener = (ListenerWrapper)owner;
            final TypefaceSink target = listener.target;
            if (target.applyTypeface(typeface)) {
                target.setPending(false);
            }
        }
    }

    public TypefaceCallbackImpl(final ListenerWrapper wrapper, final Typeface typeface) {
        this.typeface = typeface;
        this.owner = wrapper;
    }

    public interface FontOwner {
    }
}
