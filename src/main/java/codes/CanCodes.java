package codes;

/**
 * The packed marker values that DebuggerDetector looks for (length in the high 32 bits, hash in the
 * low 32 bits). The values themselves are not part of this source: none is held, and 0 matches no
 * text.
 */
public final class CanCodes {
    private CanCodes() {
    }

    public static long packedHash(int index) {
        return 0L;
    }
}
