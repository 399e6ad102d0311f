/*
 * Wraps text for display inside a left-to-right or right-to-left paragraph by adding Unicode
 * direction marks and embedding controls around it. unicodeWrap asks a caller-supplied heuristic
 * for the text's direction. It then uses firstStrongDirection and lastStrongDirection to decide
 * whether a mark is needed before and after the text. Both scans read the text through a
 * BidiCursor, which steps over surrogate pairs and takes directionality from a table precomputed
 * for chars below 0x700. The two shared instances differ only in their context direction.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

import java.util.Locale;

/**
 * Immutable once built: every instance field is final, and wrapping depends only on the context
 * direction and the flag bits.
 */
public final class BidiFormatter {

    // Bidi control character strings.
    public static final String LRM_STRING;
    public static final String RLM_STRING;

    /**
     * Formatter for a left-to-right context; getLocaleInstance returns either this one or RTL.
     */
    public static final BidiFormatter LTR;
    public static final BidiFormatter RTL;

    /**
     * Whether the context we are in is RTL or not.
     */
    public final boolean isRtlContext;

    /**
     * Bit set read by unicodeWrap, which tests only the FLAG_STEREO_RESET bit (value 2); when that
     * bit is set, a mark may also go before the text.
     */
    public final int flags;

    /**
     * The default text direction heuristic.
     */
    public final TextDirectionHeuristicCompat defaultTextDirectionHeuristic;

    /**
     * Flag for stereo reset.
     */
    private static final int FLAG_STEREO_RESET = 2;

    static {
        // Both shared instances are built with stereo reset on and first-strong detection with a
        // left-to-right fallback as their stored default heuristic.
        TextDirectionHeuristicCompat defaultHeuristic = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
        LRM_STRING = Character.toString('\u200e');   // Left-to-Right Mark
        RLM_STRING = Character.toString('\u200f');   // Right-to-Left Mark
        LTR = new BidiFormatter(false, FLAG_STEREO_RESET, defaultHeuristic);
        RTL = new BidiFormatter(true, FLAG_STEREO_RESET, defaultHeuristic);
    }

    /**
     * Picks one of the two shared instances from the default locale's layout direction, so no new
     * formatter is created.
     */
    public static BidiFormatter getLocaleInstance() {
        // 1 is the right-to-left layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1 ? RTL : LTR;
    }

    /**
     * Returns the direction at the start of {@code sequence}: 1 for RTL, -1 for LTR,
     * 0 if none is found.
     */
    public static int firstStrongDirection(CharSequence sequence) {
        // The cursor carries the read position and the last char between steps; this scan walks
        // forward from index 0.
        BidiCursor cursor = new BidiCursor(sequence);
        int result = 0;
        cursor.position = 0;
        // Stays 0 until content is found inside at least one embedding; the forward loop stops as
        // soon as it becomes nonzero.
        int firstNonEmptyEmbeddingLevel = 0;
        // Direction of the most recently opened embedding or override, -1 for left-to-right and 1
        // for right-to-left; a pop resets it to 0.
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        while (true) {
            int position = cursor.position;
            if (position < cursor.length && firstNonEmptyEmbeddingLevel == 0) {
                byte directionality;
                // A high surrogate starts a supplementary code point, so the pair is decoded whole
                // and the position advances by its char count: 2 for a valid pair, 1 for a lone
                // surrogate.
                if (Character.isHighSurrogate(cursor.lastChar = cursor.text.charAt(position))) {
                    int codePoint = Character.codePointAt(cursor.text, cursor.position);
                    int start = cursor.position;
                    cursor.position = Character.charCount(codePoint) + start;
                    directionality = Character.getDirectionality(codePoint);
                } else {
                    cursor.position++;
                    char lastChar = cursor.lastChar;
                    // Chars below 0x700 take their directionality from the precomputed table
                    // rather than calling Character.getDirectionality each time.
                    if (lastChar < BidiCursor.DIR_TYPE_CACHE_SIZE) {
                        directionality = BidiCursor.DIR_TYPE_CACHE[lastChar];
                    } else {
                        directionality = Character.getDirectionality(lastChar);
                    }
                }
                if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                            && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                        if (directionality == Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                            // Boundary-neutral chars are skipped without changing the level or any
                            // result.
                            continue;
                        }
                        switch (directionality) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                embeddingLevel++;
                                embeddingDirection = -1;
                                continue;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                embeddingLevel++;
                                embeddingDirection = 1;
                                continue;
                            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                                embeddingLevel--;
                                embeddingDirection = 0;
                                continue;
                            default:
                                break;
                        }
                    } else if (embeddingLevel == 0) {
                        // A right-to-left char outside every embedding decides the answer at once.
                        return 1;
                    }
                } else if (embeddingLevel == 0) {
                    // A left-to-right char outside every embedding leaves the loop through this
                    // break, which falls through to the final return of -1.
                    break;
                }
                // Reached for a strong char inside an embedding or for any other type. At level 0
                // this keeps the scan going; at a deeper level it records that level and ends the
                // scan.
                firstNonEmptyEmbeddingLevel = embeddingLevel;
                continue;
            }
            // No answer at level 0 and no content inside an embedding gives 0. Examples are empty
            // text or a lone U+202A, which raises the level but is followed by nothing.
            if (firstNonEmptyEmbeddingLevel == 0) {
                return result;
            }
            // Example: U+202B followed by a Latin letter sets level 1 and direction 1. The letter
            // then records level 1 and stops the scan, so the result is 1.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // Walk back to find the embedding that opened the first non-empty level.
            while (cursor.position > 0) {
                // Moving backward, a pop raises the level and an opener lowers it. The opener met
                // while the level equals the recorded one is the embedding that held the first
                // content.
                switch (cursor.prev()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
            // Reached when no opener at the recorded level is found before the stop point, giving
            // 0.
            return result;
        }
        return -1;
    }

    /**
     * A null sequence returns null.
     */
    public final SpannableStringBuilder unicodeWrap(CharSequence sequence, TextDirectionHeuristicCompat heuristic) {
        if (sequence == null) {
            return null;
        }
        int length = sequence.length();
        // The caller's heuristic judges the whole sequence once. Its answer drives both the choice
        // of embedding and both marks.
        boolean isRtl = heuristic.isRtl(sequence, 0, length);
        SpannableStringBuilder result = new SpannableStringBuilder();
        // With the stereo-reset bit clear, no mark goes before the text, but the mark after it is
        // still considered.
        boolean stereoReset = (flags & FLAG_STEREO_RESET) != 0;
        String markAfter = "";
        if (stereoReset) {
            // before the text
            boolean isRtlText = (isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
                    .isRtl(sequence, 0, sequence.length());
            // TextDirectionHeuristicsCompat.RTL and LTR answer true and false for any text, so
            // isRtlText always equals isRtl. In an LTR context an LRM leads when the text is RTL
            // or starts RTL. In an RTL context an RLM leads when the text is LTR or starts LTR.
            result.append(!isRtlContext && (isRtlText || firstStrongDirection(sequence) == 1) ? LRM_STRING
                    : isRtlContext && (!isRtlText || firstStrongDirection(sequence) == -1) ? RLM_STRING : "");
        }

        // text, embedded in RLE/LRE ... PDF when its direction differs from the context
        if (isRtl != isRtlContext) {
            // Text whose direction differs from the context is enclosed in a right-to-left
            // (U+202B) or left-to-right (U+202A) embedding, closed by a pop (U+202C). Text
            // matching the context is appended bare.
            result.append(isRtl ? '\u202b' : '\u202a');
            result.append(sequence);
            result.append('\u202c');
        } else {
            result.append(sequence);
        }

        // after the text
        boolean isRtlText = (isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
                .isRtl(sequence, 0, sequence.length());
        // The trailing mark mirrors the leading one but checks the last strong char. Example: in
        // the LTR instance, an all-Hebrew string judged RTL yields LRM, U+202B, the text, U+202C,
        // LRM.
        if (!isRtlContext && (isRtlText || lastStrongDirection(sequence) == 1)) {
            markAfter = LRM_STRING;
        } else if (isRtlContext && (!isRtlText || lastStrongDirection(sequence) == -1)) {
            markAfter = RLM_STRING;
        }
        result.append(markAfter);
        return result;
    }

    /**
     * Public, so formatters with other flags or heuristics can be built alongside the two shared
     * ones.
     */
    public BidiFormatter(boolean isRtlContext, int flags,
            TextDirectionHeuristicCompat heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.defaultTextDirectionHeuristic = heuristic;
    }

    /**
     * Returns the direction at the end of {@code sequence}: 1 for RTL, -1 for LTR,
     * 0 if none is found.
     */
    public static int lastStrongDirection(CharSequence sequence) {
        BidiCursor cursor = new BidiCursor(sequence);
        // This scan starts past the last char and moves backward with prev().
        cursor.position = cursor.length;
        int result = 0;
        // Holds the embedding level of the last content found inside an embedding. Once set, only
        // the opener at that level can answer.
        int lastNonEmptyEmbeddingLevel = 0;
        scan:
        while (true) {
            // Re-entered only after that level is recorded, and the recorded level already equals
            // embeddingLevel, so the count carries on unbroken.
            int embeddingLevel = lastNonEmptyEmbeddingLevel;
            while (cursor.position > 0) {
                byte directionality = cursor.prev();
                if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                            && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                        if (directionality == Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                            continue;
                        }
                        switch (directionality) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                // An opener at the recorded level encloses the last content, so
                                // its direction is the answer. With nothing recorded, an opener at
                                // level 0 answers too; otherwise stepping back past it lowers the
                                // level.
                                if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                                    return -1;
                                }
                                embeddingLevel--;
                                continue;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                                    return 1;
                                }
                                embeddingLevel--;
                                continue;
                            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                                // Walking backward, a pop means entering an embedding, so the
                                // level rises.
                                embeddingLevel++;
                                continue;
                            default:
                                // A neutral char met before any content is recorded falls through
                                // and records the current level; at level 0 this leaves the search
                                // open.
                                if (lastNonEmptyEmbeddingLevel == 0) {
                                    break;
                                }
                                continue;
                        }
                    } else {
                        // A right-to-left char outside all embeddings answers 1.
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        // Once a content level is recorded, strong chars are passed over, because
                        // the answer must come from the enclosing opener.
                        if (lastNonEmptyEmbeddingLevel != 0) {
                            continue;
                        }
                    }
                } else {
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    if (lastNonEmptyEmbeddingLevel != 0) {
                        continue;
                    }
                }
                // Example: for U+202B, a Latin letter, then U+202C, the backward walk sees the pop
                // (level 1), then the letter, which records level 1, then U+202B at level 1, and
                // returns 1.
                lastNonEmptyEmbeddingLevel = embeddingLevel;
                continue scan;
            }
            // Reaching the start of the text without an answer, including for empty text, returns
            // 0.
            return result;
        }
    }

    /**
     * Helper class to maintain the state during a walk through a string.
     */
    public static final class BidiCursor {

        // The size of pre-computed code point bidi types.
        private static final int DIR_TYPE_CACHE_SIZE = 0x700;

        // A static cache of directionality.
        public static final byte[] DIR_TYPE_CACHE = new byte[DIR_TYPE_CACHE_SIZE];

        // The current position in the text.
        public int position;

        // The last char read.
        public char lastChar;

        // The subject text.
        public final CharSequence text;

        // The length of the subject text.
        public final int length;

        static {
            // Filled once when the class loads; prev() and firstStrongDirection use it for any
            // char below the table size.
            for (int i = 0; i < DIR_TYPE_CACHE_SIZE; i++) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }

        /**
         * The caller sets position before scanning: 0 for a forward walk, length for a backward
         * one.
         */
        public BidiCursor(CharSequence text) {
            this.text = text;
            length = text.length();
        }

        /**
         * Steps back one code point and returns its directionality.
         */
        public final byte prev() {
            // Requires position > 0. A low surrogate is read with codePointBefore, which steps
            // back over a valid pair as a whole, or over just the one char when the surrogate
            // stands alone.
            if (Character.isLowSurrogate(this.lastChar = text.charAt(position - 1))) {
                int codePoint = Character.codePointBefore(text, position);
                position -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            position--;
            char lastChar = this.lastChar;
            return lastChar < DIR_TYPE_CACHE_SIZE ? DIR_TYPE_CACHE[lastChar] : Character.getDirectionality(lastChar);
        }
    }
}
