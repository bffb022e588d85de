package com.lorvidex.smartball;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.lorvidex.smartball.stubs.RegistrationServer;
import com.lorvidex.smartball.stubs.StandInBall;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

/** Starts the stand-ins of what can't be had here (see stubs/ and the README); the host's part. */
public final class StandIns {

    static final File STORAGE =
            new File(System.getProperty("java.io.tmpdir"), "smartball-storage-" + ProcessHandle.current().pid());

    private StandIns() {
    }

    public static void start() throws Exception {
        // Each test is a fresh process with fresh app files: drop the record book helper a former
        // test left open on its own (now deleted) database.
        TestSupport.dropDatabase();
        // One external storage for the whole run: the FileProvider and some paths the app keeps in
        // static fields are set up once per process, as on a device.
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        // Under Robolectric MediaPlayer knows no media unless told: a video file plays for its own length,
        // every other sound or video for a second.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(length(source), 0));
        // The user has allowed the permissions the main screen asks for (there is no system dialog here).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        // The registration service (stubs/test-java/.../RegistrationServer, reached through stubs/hosts).
        RegistrationServer.start();
        // The ball (stubs/test-java/.../StandInBall): Bluetooth on, the ball service bindable, a ball nearby.
        StandInBall.start();
    }

    /** The duration in ms an MP4 file's movie header gives, for a source naming such a file; else a second. */
    private static int length(DataSource source) {
        try {
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            try (IsoFile mp4 = new IsoFile(Uri.parse((String) name.get(source)).getPath())) {
                MovieHeaderBox header = mp4.getMovieBox().getMovieHeaderBox();
                return (int) (header.getDuration() * 1000 / header.getTimescale());
            }
        } catch (Exception notAnMp4File) {
            // A sound or video given as a descriptor or resource, or a file that holds no movie.
            return 1000;
        }
    }
}
