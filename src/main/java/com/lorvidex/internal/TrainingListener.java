package com.lorvidex.internal;

/**
 * Events reported during training.
 */
public interface TrainingListener {
    void onConnected();
    void onSpeedChanged(float speed);
    void onKickCounted(int count);
    void onStopped();
    void onReset();
}
