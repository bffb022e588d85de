package com.lorvidex.smartball;

import com.lorvidex.internal.RecordBookDbHelper;
import com.lorvidex.smartball.stubs.RegistrationServer;
import com.lorvidex.smartball.stubs.StandInBall;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** Starts the stand-ins of what can't be had here (see stubs/ and the README); the host's part. */
public final class StandIns {

    private StandIns() {
    }

    public static void start() throws Exception {
        // Each test is a fresh process with fresh app files: drop the record book helper a former
        // test left open on its own (now deleted) database.
        Field instance = RecordBookDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((RecordBookDbHelper) instance.get(null)).close();
        }
        instance.set(null, null);
        // Under Robolectric MediaPlayer knows no media unless told: every sound and video plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The registration service (stubs/test-java/.../RegistrationServer, reached through stubs/hosts).
        RegistrationServer.start();
        // The ball (stubs/test-java/.../StandInBall): Bluetooth on, the ball service bindable, a ball nearby.
        StandInBall.start();
    }
}
