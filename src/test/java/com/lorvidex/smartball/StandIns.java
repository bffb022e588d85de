package com.lorvidex.smartball;

import com.lorvidex.smartball.stubs.RegistrationServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the stand-ins of what can't be had here (see stubs/ and the README); the host's part. */
public final class StandIns {

    private StandIns() {
    }

    public static void start() throws Exception {
        // Under Robolectric MediaPlayer knows no media unless told: every sound and video plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The registration service (stubs/test-java/.../RegistrationServer, reached through stubs/hosts).
        RegistrationServer.start();
    }
}
