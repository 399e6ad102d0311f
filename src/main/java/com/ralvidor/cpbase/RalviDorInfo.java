/*
 * Gives a lazily created, synchronized singleton whose getters each call into the native library
 * for the device type, the chip type and the device name. The library is loaded when the class
 * initializes, so it is present before any getter runs.
 */
package com.ralvidor.cpbase;

/**
 * What the box says about itself, read once from the native library.
 */
public final class RalviDorInfo {
    private static RalviDorInfo sInstance;

    static {
        System.loadLibrary("cpcomm-jni");
    }

    public static synchronized RalviDorInfo getInstance() {
        if (sInstance == null)
            sInstance = new RalviDorInfo();
        return sInstance;
    }

    public int getDeviceType() {
        return native_get_device_type();
    }

    public int getChipType() {
        return native_get_chip_type();
    }

    public String getDeviceName() {
        return native_get_device_name();
    }

    private static native int native_get_device_type();
    private static native int native_get_chip_type();
    private static native String native_get_device_name();
}
