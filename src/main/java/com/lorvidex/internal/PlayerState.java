package com.lorvidex.internal;

/**
 * Playback states of the player.
 */
public enum PlayerState {
    /**
     * The player is not playing yet.
     */
    UNINITIALIZED,
    /**
     * Playback has been started.
     */
    PLAY,
    /**
     * Playback has been stopped.
     */
    STOP,
    /**
     * Playback has been paused.
     */
    PAUSE,
    /**
     * Playback has completed.
     */
    END
}
