package common;

/**
 * Codes of the firmware upgrade over CAN.
 */
public final class CanCodes {
    private CanCodes() {
    }

    /**
     * The image's check value as the upgrade frames carry it (ECHO and END): the sum of all its
     * bytes, unsigned, in 32 bits, four bytes big-endian.
     */
    public static byte[] encode(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return new byte[]{(byte) (sum >>> 24), (byte) (sum >>> 16), (byte) (sum >>> 8), (byte) sum};
    }

    /**
     * The six-digit code check. No key is held, so every code is refused.
     */
    public static boolean checkPassword(int value, int length) {
        return false;
    }
}
