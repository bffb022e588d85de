/*
 * Stand-in for the Crashlytics crash-reporting kit (an outside service that can't be had here).
 * It logs uncaught exceptions instead of sending them.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public void logException(Throwable throwable) {
        Log.e(TAG, "uncaught exception", throwable);
    }
}
