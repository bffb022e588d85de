package com.lorvidex.internal;

/**
 * Callback receiving a loaded profile.
 */
public interface ProfileCallback {
    void onProfileLoaded(ProfileData profile);
}
