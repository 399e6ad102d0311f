/*
 * Static bridge to the native library, which is loaded when the class initializes. It reports the
 * library's version string and whether the MCU CAN service is to be used.
 */
package com.ralvidor.cpcomm.common;

public final class CPCommConfig {
    static {
        System.loadLibrary("cpcomm-jni");
    }

    private CPCommConfig() {
    }

    public static String getLibVersion() {
        return native_get_lib_version();
    }

    /**
     * True unless persist.hw.mcuCan.server says otherwise ("enable" is the default).
     */
    public static boolean isUseMcuCanService() {
        return native_is_use_mcu_can_service();
    }

    private static native String native_get_lib_version();
    private static native boolean native_is_use_mcu_can_service();
}
