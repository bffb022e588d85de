/*
 * Receives each new BallState on change, plus a separate reset signal.
 */
package com.lorvidex.internal;

public interface BallStateListener {
    void onStateChanged(BallState newState);

    void onReset();
}
