/*
 * Sends usage events and API errors to Flurry with a shared parameter map, and starts a Flurry
 * session for a context. Every method checks the static enabled flag first and does nothing when
 * it is false. trackEventWithValue and logError copy the shared map into a new map before adding
 * their own key, so they leave the shared map unchanged.
 */
package com.lorvidex.internal;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Analytics {
	
	/**
	 * Both sides are fixed strings that differ, so enabled is true and the calls below reach
	 * Flurry.
	 */
	private static final boolean enabled = !"1.0".equalsIgnoreCase("development");
	
	private static Map<String, String> eventParams = new ConcurrentHashMap<String, String>();

	/**
	 * Log an event with the shared event parameters
	 * @param event
	 */
	public static void trackEvent(String event) {
		if (enabled && event != null) {
			FlurryAgent.logEvent(event, eventParams);		
		}
	}

	/**
	 * Log an event with the shared event parameters and one value of its own
	 */
	public static void trackEventWithValue(String event, String value) {
		if (enabled && event != null) {
			Map<String, String> params = new ConcurrentHashMap<String, String>(eventParams);
			params.put("value", value);
			FlurryAgent.logEvent(event, params);
		}
	}

	public static void logError(String error, String errorDescription) {
		if (enabled) {
			Map<String, String> errorParams = new ConcurrentHashMap<String, String>(eventParams);
			errorParams.put(error, errorDescription);
			FlurryAgent.logEvent("API_Error", errorParams);			
		}
	}
	
	public static void startSession(Context context) {
		if (enabled) {
			FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");			
		}

	}
	
}
