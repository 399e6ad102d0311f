/*
 * Checks on the API level: the CP SDK is used from level 29 up, so 28 returns false, and the
 * legacy transport switch applies only at level M.
 */
package com.ralvidor.candemo.infrastructure.can;

import android.os.Build;

public final class DeviceSdkSelector {
    private static final int ANDROID_10_API_LEVEL = 29;

    private DeviceSdkSelector() {
    }

    public static boolean useCpSdk(int apiLevel) {
        return apiLevel >= ANDROID_10_API_LEVEL;
    }

    public static boolean supportsLegacyTransportSwitch(int apiLevel) {
        return apiLevel == Build.VERSION_CODES.M;
    }
}
