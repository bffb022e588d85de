/*
 * Stand-in for the Flurry analytics SDK (an outside service that can't be had here).
 * It only logs what the app reports; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started");
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}
