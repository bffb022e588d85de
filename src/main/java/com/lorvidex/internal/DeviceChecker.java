package com.lorvidex.internal;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether this device can talk to the ball. */
public final class DeviceChecker {

    private DeviceChecker() {
    }

    /** The ball needs Bluetooth LE. */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
