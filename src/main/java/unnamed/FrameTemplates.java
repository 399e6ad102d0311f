/*
 * Public static byte arrays, each four bytes long and ending in a zero byte.
 */
package unnamed;

// Null-terminated ASCII codes.
public final class FrameTemplates {
    public static final byte[] CODE_015 = {48, 49, 53, 0};
    public static final byte[] CODE_010 = {48, 49, 48, 0};
    public static final byte[] CODE_009 = {48, 48, 57, 0};
    public static final byte[] CODE_005 = {48, 48, 53, 0};
    public static final byte[] CODE_001 = {48, 48, 49, 0};
    /**
     * Same bytes as CODE_001 but a separate array object, so == between the two is false.
     */
    public static final byte[] CODE_001_ALT = {48, 48, 49, 0};
    public static final byte[] CODE_002 = {48, 48, 50, 0};
}
