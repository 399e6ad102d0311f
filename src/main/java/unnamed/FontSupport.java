/*
 * Holds a zero default constant and a helper that asks a Paint whether it has a glyph for a given
 * string.
 */
package unnamed;

import android.graphics.Paint;

public final class FontSupport {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ThreadLocal<>();
    }

    public static final class GlyphSupport {
        public static boolean hasGlyph(Paint paint, String emoji) {
            return paint.hasGlyph(emoji);
        }
    }
}
