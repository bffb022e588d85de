package com.lorvidex.internal;

/**
 * Callback receiving the ball status the ball last reported.
 */
public interface ProfileCallback {
    void onBallStatus(ProfileData ballInfo);
}
