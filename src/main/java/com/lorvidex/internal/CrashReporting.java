/*
 * Chains the crash kit in front of the process-wide uncaught-exception handler, so every crash is
 * logged and then passed on to the handler that was there before.
 */
package com.lorvidex.internal;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Installs the crash-reporting kit as the handler of uncaught exceptions. */
public final class CrashReporting {

    private CrashReporting() {
    }

    public static void install(Context context, final Crashlytics kit) {
        // The earlier handler is captured before it is replaced, so the usual crash handling still
        // runs after logging. It may be null when no default handler was set.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                kit.logException(throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
