/*
 * When playback ends, resets and releases the player, so each sound started by playSound frees its
 * own MediaPlayer.
 */
package com.lorvidex.internal;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.reset();
		mp.release();
	}


	PlaybackCompletionListener(RemoveKickDialog outer) {
		this.outer = outer;
	}

	
	final RemoveKickDialog outer;
}
