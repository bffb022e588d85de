// Stand-in for the phone's camera, a device that can't be had here (see the class comment).
package com.lorvidex.smartball;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the phone's camera (a device): Robolectric's MediaRecorder records nothing, so when
 * a recording stops this shadow writes a small MP4 (camera_clip.mp4 beside this file: 8 s, 96x160,
 * a keyframe each second, made with ffmpeg) to the output file the app asked for. Registered for
 * every Robolectric run in src/test/resources/robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class StandInCamera extends ShadowMediaRecorder {

    static final File CLIP = new File("stubs/test-java/com/lorvidex/smartball/camera_clip.mp4");

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try {
            Files.copy(CLIP.toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("The stand-in camera could not write " + getOutputPath(), e);
        }
    }
}
