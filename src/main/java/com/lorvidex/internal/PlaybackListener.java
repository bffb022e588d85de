/*
 * Callback pair notified when playback starts and when it stops.
 */
package com.lorvidex.internal;

public interface PlaybackListener {
	public void onStart();
	public void onStop();
}
