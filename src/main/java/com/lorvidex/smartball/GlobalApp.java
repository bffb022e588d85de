/*
 * Android Application subclass that keeps process-wide static handles to itself and to the
 * application context, both assigned in onCreate. At start-up it also installs crash reporting and
 * starts an analytics session, and it reapplies the app locale at start and after every
 * configuration change.
 */
package com.lorvidex.smartball;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lorvidex.internal.Analytics;
import com.lorvidex.internal.CrashReporting;
import com.lorvidex.internal.LocaleUtils;
import com.crashlytics.android.Crashlytics;

public class GlobalApp extends Application {
    public static boolean debug;

    /** Set once the low-battery prompt has been shown in this run. */
    public static boolean lowBatteryWarningShown;

    private static GlobalApp sInstance;

    private static Context sAppContext;

    /**
     * getAppContext and getContext return the same field, which is null until onCreate reaches its
     * assignment.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    public static Context getContext() {
        return sAppContext;
    }

    public static GlobalApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before any other start-up work, so getInstance already works
        // while the services below are set up.
        sInstance = this;
        // Crash reporting and analytics are only set up outside the development environment.
        if (!"production".equalsIgnoreCase("development")) {
            CrashReporting.install(this, new Crashlytics());
            Analytics.startSession(getApplicationContext());
        }
        // Assigned only after crash reporting and analytics are set up, so getAppContext still
        // returns null during those calls.
        sAppContext = getApplicationContext();
        LocaleUtils.applyLocale(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale after the framework has processed the new configuration, matching
        // what onCreate does at start.
        LocaleUtils.applyLocale(this);
    }
}
