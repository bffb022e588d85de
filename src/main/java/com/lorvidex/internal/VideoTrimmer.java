package com.lorvidex.internal;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Cuts MP4 files at sync samples using mp4parser.
 */
public class VideoTrimmer {


    /**
     * Trims a video. The start and end time are moved to sync samples of the track
     * that has them.
     *
     * @param src   the path of the source MP4
     * @param dst   the destination for the result video
     * @param start the start time in milliseconds
     * @param end   the end time in milliseconds
     * @throws IOException if the source cannot be read or the result cannot be written
     */
    public static void trimVideo(String src, File dst, int start, int end)
            throws IOException {
        Movie movie;
        movie = MovieCreator.build(src);


        List<Track> tracks = movie.getTracks();
        // The track list is emptied and rebuilt from the cropped copies below.
        movie.setTracks(new LinkedList<Track>());
        // remove all tracks we will create new tracks from the old
        Iterator<Track> iterator = tracks.iterator();
        boolean timeCorrected = false;
        // Milliseconds become seconds, e.g. 2500 gives 2.5.
        double endTime = end / 1000.0F;
        double startTime = start / 1000.0F;

        // Here we try to find a track that has sync samples. Since we can only start decoding
        // at such a sample we SHOULD make sure that the start of the new fragment is exactly
        // such a frame
        while (iterator.hasNext()) {
            Track track = iterator.next();
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                if (timeCorrected) {
                    // This exception here could be a false positive in case we have multiple tracks
                    // with sync samples at exactly the same positions.

                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }
                // Start snaps back to the sync sample at or before it, end snaps forward to the
                // next sync sample after it.
                startTime = correctTimeToSyncSample(track, startTime, false);
                endTime = correctTimeToSyncSample(track, endTime, true);
                timeCorrected = true;
            }
        }

        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            double lastTime = -1;
            long startSample1 = -1;
            long endSample1 = -1;

            for (int i = 0; i < track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];


                // Holds the last sample starting at or before the start time; lastTime blocks
                // zero-duration samples sharing a start time from moving the index.
                if (currentTime > lastTime && currentTime <= startTime) {
                    // current sample is still before the new starttime
                    startSample1 = currentSample;
                }
                if (currentTime < endTime) {
                    // current sample starts before the new endtime: the (exclusive) end lies after it
                    endSample1 = currentSample + 1;
                }
                lastTime = currentTime;
                // Durations are in timescale units, e.g. 3000 at 90000 per second adds 0.0333
                // seconds.
                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            // A cut time before every sample start leaves the index at -1.
            movie.addTrack(new AppendTrack(new CroppedTrack(track, startSample1, endSample1)));
        }
        Container out = new DefaultMp4Builder().build(movie);

        FileOutputStream fos = new FileOutputStream(dst);
        FileChannel fc = fos.getChannel();
        try {
            out.writeContainer(fc);
        } finally {
            fc.close();
            fos.close();
        }
    }

    /**
     * Finds the time of the sync sample (e.g. I-Frame) directly before the requested cutTime,
     * or directly after it if {@code next} is set.
     *
     * @param track   the track with the I-Frames (aka sync samples)
     * @param cutTime the desired cut time in seconds
     * @param next    whether to take the sync sample after the cut time
     * @return the cut time in seconds aligned to the sync sample
     */
    private static double correctTimeToSyncSample(Track track, double cutTime, boolean next) {
        // Sync sample numbers are 1-based and must be sorted ascending for the binary search.
        double[] timeOfSyncSamples = new double[track.getSyncSamples().length];
        long currentSample = 0;
        double currentTime = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }

        // A cut before the first sync sample returns 0 when searching backward.
        double previous = 0;
        for (double timeOfSyncSample : timeOfSyncSamples) {
            if (timeOfSyncSample > cutTime) {
                if (!next) {
                    return previous;
                } else {
                    return timeOfSyncSample;
                }
            }
            previous = timeOfSyncSample;
        }
        // A cut after the last sync sample returns that sample's time backward, and the track's end
        // forward, so the end of the clip is not cut away.
        return next ? currentTime : timeOfSyncSamples[timeOfSyncSamples.length - 1];
    }

}
