/*
 * Thin wrapper over android.util.Log, gated by the public static enabled flag, which any caller
 * can switch off at runtime.
 */
package com.lorvidex.internal;

import android.util.Log;

public final class ErrorLog {

    //enables logging
    public static boolean enabled = true;


    public static int debug(String tag, String msg) {

        // Stays 0 when logging is disabled; otherwise it holds what Log returned.
        int error = 0;

        if (enabled)
            error = Log.d(tag, msg);

        return error;
    }

    /**
     * Prints error messages
     */
    public static int error(String tag, String message) {
        int error = 0;

        if (enabled)
            error = Log.e(tag, message);

        return error;
    }

    /**
     * Prints detailed error messages
     */
    public static int logError(String tag, String message, Throwable e) {
        int error = 0;

        if (enabled)
            error = Log.e(tag, message, e);

        return error;
    }
}
