/*
 * Enumerates six named states, each delivered through BallStateListener.onStateChanged.
 */
package com.lorvidex.internal;

public enum BallState {
    NO_PAIRED_BALL,
    CONNECTING,
    TAP_WHEN_READY,
    KICK_IT,
    SEARCHING,
    DOWNLOADING
}
