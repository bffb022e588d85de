package com.lorvidex.internal;

import android.os.Build;

/**
 * Checks of the device's Android version.
 */
public class DeviceVersion {
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
