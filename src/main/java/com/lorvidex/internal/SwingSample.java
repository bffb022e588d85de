/*
 * Turns one recording of three-axis acceleration samples from a kicked ball into launch speed,
 * launch angle, spin rate, spin axis and strike location, and also offers static helpers that
 * rate, compare and describe stored kicks. calculate runs a fixed sequence: it finds the kick by a
 * sudden jump between samples, averages a still stretch before the kick to get a gravity vector,
 * and bounds a flight window that it cuts short at a late jump or rejects at an early one. It then
 * estimates spin twice, first from the angle swept on lightly smoothed data and then from the
 * timing of extrema on data smoothed with a window sized from that first estimate. Later steps
 * read realSpinRate and launchSpeed from fields set earlier in the same call, so the steps must
 * keep their order and calculate must run before toKickData. A failed check throws KickException
 * with an ErrorCode, and the intermediate values gathered in a Bundle are kept only when every
 * step succeeds.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.provider.math.RegressionCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each instance holds one recording. The result fields keep their default 0 until calculate
 * assigns them in order, so an exception partway through leaves the earlier fields set and the
 * later ones at 0.
 */
public class SwingSample {

    /**
     * Number of samples per axis; calculate rejects a recording with fewer than 360 and uses
     * sampleCount - 1 as the last index it searches for jumps.
     */
    private int sampleCount;
    /**
     * Per-axis acceleration in the sensor's raw units. All index arithmetic in this class refers
     * to positions in these three arrays, which are read but never written by the analysis.
     */
    private double[] accelX;
    private double[] accelY;
    private double[] accelZ;
    /**
     * Receives a copy of the debug bundle only after calculate has passed every check; before
     * that, or after a failed call, it keeps its previous value.
     */
    private Bundle resultBundle;
    /**
     * Samples per second. Window lengths given in milliseconds are converted with sampleRate * ms
     * / 1000, for example 250 ms becomes 250 samples at 1000 Hz and 50 at 200 Hz;
     * findCleanStartIndex only supports 200 and 1000.
     */
    private int sampleRate;
    private double launchSpeed;
    private double launchAngle;
    /**
     * Revolutions per second from measurePeakSpinRate. calculateLaunchSpinAxis, computeLaunchAngle
     * and computeStrikeLocation read this field, so it must be set before they run.
     */
    private double realSpinRate;
    /**
     * Spin axis in whole degrees from 0 to 359 as returned by computeSpinAxisDegrees, or the
     * sentinel -9998 when no axis direction could be formed.
     */
    private double launchSpinAxis;
    /**
     * Strike offsets from strikeOffset: the horizontal value lands here and the vertical one in
     * strikeY.
     */
    private double strikeX;
    private double strikeY;
    private double[] spinSamplesX;
    private double[] spinSamplesY;
    private double[] spinSamplesZ;

    /**
     * Builds the per-axis arrays from an interleaved buffer laid out x0, y0, z0, x1, y1, z1 and so
     * on; the buffer must hold at least 3 * sampleCount values.
     */
    public SwingSample(short[] samples, int sampleCount, int sampleRate) {
        this.sampleCount = sampleCount;
        // Axis offsets 0, 1 and 2 pick X, Y and Z; for sample 2 of Y the value comes from buffer[2
        // * 3 + 1] = buffer[7].
        this.accelX = extractAxis(samples, 0, sampleCount);
        this.accelY = extractAxis(samples, 1, sampleCount);
        this.accelZ = extractAxis(samples, 2, sampleCount);
        this.sampleRate = sampleRate;
    }

    /**
     * Keeps references to the given arrays without copying them. The analysis only reads them, but
     * a caller that changes them afterwards changes what calculate sees.
     */
    public SwingSample(double[] accelX, double[] accelY, double[] accelZ, int sampleRate) {
        // The sample count comes from X alone, so Y and Z must be at least as long or later
        // indexing fails.
        this.sampleCount = accelX.length;
        this.accelX = accelX;
        this.accelY = accelY;
        this.accelZ = accelZ;
        this.sampleRate = sampleRate;
    }

    /**
     * Runs the whole analysis and returns this, so calls can be chained as
     * calculate().toKickData(). Each rejection throws KickException with an ErrorCode naming the
     * failed step, and every derived value goes into the bundle under a fixed key for debugging.
     */
    public SwingSample calculate() throws KickException {
        Bundle bundle = new Bundle();

        // 360 samples is the minimum the later steps can work with: the kick search starts at
        // sample 90, gravity needs 200 samples before the kick, and the flight window must span at
        // least 350 samples.
        if (this.sampleCount < 360) {
            throw new KickException(ErrorCode.NOT_ENOUGH_ACC_SAMPLES);
        }

        // The kick start is the consensus index of the first jump larger than 500 between
        // consecutive samples on each axis, searched from sample 90 so that the opening samples
        // are skipped.
        int startIndex = this.findConsensusIndex(
                this.accelX,
                this.accelY,
                this.accelZ,
                90,
                this.sampleCount - 1,
                500.0d,
                this.sampleRate
        );

        ErrorLog.debug("", "Start Index: " + startIndex);
        bundle.putInt("startIndex", startIndex);
        // -1 means no axis had a jump above 500, so there is no kick to analyse.
        if (startIndex == -1) {
            throw new KickException(ErrorCode.KICK_INDEX_NOT_FOUND);
        }

        // Gravity is averaged from the samples before the kick. findImpactVector needs at least
        // 200 of them, so a startIndex below 200 leads to the NO_GRAVITY_VECTOR error.
        double[] gravity = this.findImpactVector(this.accelX, this.accelY, this.accelZ, 0, startIndex - 1);
        if (gravity == null) {
            throw new KickException(ErrorCode.NO_GRAVITY_VECTOR);
        }
        ErrorLog.debug("", "Gravity Vector: " + gravity[0] + ", " + gravity[1] + ", " + gravity[2]);
        bundle.putDoubleArray("gravity", gravity);

        // Looks for the next jump above 300, starting 300 ms after the kick. At 1000 Hz with
        // startIndex 500 the search starts at sample 800; at 200 Hz it starts 60 samples later.
        int candidateEndIndex = this.findConsensusIndex(
                this.accelX,
                this.accelY,
                this.accelZ,
                (int) Math.round(startIndex + (this.sampleRate * 300.0d) / 1000.0d),
                this.sampleCount - 1,
                300.0d,
                this.sampleRate
        );

        // With no later jump, the window ends 10 samples before the end of the recording;
        // otherwise it ends 10 samples before that jump. For example, with 2000 samples and no
        // jump the padded end is 1990, while a jump at 1200 gives 1190.
        int endMarginPadding = candidateEndIndex == -1
                ? this.sampleCount - 10
                : (candidateEndIndex > 0 ? candidateEndIndex - 10 : candidateEndIndex);
        // Caps the window at 750 samples after the kick: startIndex 400 with a padded end of 1990
        // gives endIndex 1150.
        int endIndex = Math.min(endMarginPadding, startIndex + 750);
        ErrorLog.debug("", "End Index: " + endIndex);
        bundle.putInt("endIndex", endIndex);

        // Marks 250 ms after the kick, capped at endIndex. Integer arithmetic gives startIndex +
        // 250 at 1000 Hz and startIndex + 50 at 200 Hz.
        int cleanDataIndex = Math.min(startIndex + (this.sampleRate * 250) / 1000, endIndex);
        ErrorLog.debug("", "Clean Data Index: " + cleanDataIndex);
        bundle.putInt("cleanIndex", cleanDataIndex);

        // At least 350 samples between the kick and the window end are required; the grounder scan
        // below relies on the same count to tell a late jump from an early one.
        if (endIndex - startIndex < 350) {
            throw new KickException(ErrorCode.NOT_ENOUGH_ACC_SAMPLES_KICK_TO_END);
        }

        // A late jump ends the analysis window early; an early one means the ball hit the ground.
        int updatedEndIndex = startIndex + 50;
        // Compares each sample with the next one, from 50 samples after the kick up to endIndex,
        // so the loop finishes with updatedEndIndex equal to endIndex when no jump is found.
        while (updatedEndIndex <= endIndex - 1) {
            double deltaX = Math.abs(this.accelX[updatedEndIndex] - this.accelX[updatedEndIndex + 1]);
            double deltaY = Math.abs(this.accelY[updatedEndIndex] - this.accelY[updatedEndIndex + 1]);
            double deltaZ = Math.abs(this.accelZ[updatedEndIndex] - this.accelZ[updatedEndIndex + 1]);

            // The allowed jump decays with distance from the kick. At 50 samples it is 5932.3 *
            // e^-0.6 + 25 ≈ 3281, at 200 samples about 560, and from about 322 samples on the
            // exponential part falls below 125 and the floor of 150 applies.
            double threshold = (5932.3d * Math.exp(-0.012d * (updatedEndIndex - startIndex))) + 25.0d;
            threshold = Math.max(threshold, 150.0d);

            if (deltaX > threshold || deltaY > threshold || deltaZ > threshold) {
                // A jump ends the window only if it lies more than 350 samples after the kick and
                // within the last 50 samples before endIndex. For example, with start 400 and end
                // 1150, a jump at 1120 breaks the loop, while one at 900 throws GROUNDER_DETECTED.
                if (updatedEndIndex - startIndex > 350 && updatedEndIndex > endIndex - 50) {
                    break;
                }
                throw new KickException(ErrorCode.GROUNDER_DETECTED);
            }

            updatedEndIndex++;
        }

        ErrorLog.debug("", "Updated End Index: " + updatedEndIndex);
        bundle.putInt("updatedEndIndex", updatedEndIndex);

        // First smoothing pass: a 21-sample moving average over the flight window only, used just
        // for the rough spin estimate; samples outside the window keep their raw values.
        double[][] smoothedAxes = this.smoothSeries(
                this.accelX,
                this.accelY,
                this.accelZ,
                startIndex,
                updatedEndIndex,
                21,
                this.sampleRate
        );
        double[] smoothedX = smoothedAxes[0];
        double[] smoothedY = smoothedAxes[1];
        double[] smoothedZ = smoothedAxes[2];

        // The rough spin rate, in revolutions per second, that sizes the windows of the finer
        // pass.
        double spinRate = this.measureSpinRateByAngle(smoothedX, smoothedY, smoothedZ, startIndex, updatedEndIndex, this.sampleRate);
        ErrorLog.debug("", "Spin Rate: " + spinRate);
        bundle.putDouble("spinRate", spinRate);
        if (spinRate == -1.0d) {
            throw new KickException(ErrorCode.CANT_CALC_HI_LOW_SPIN_RATE);
        }

        // The filter length is about samples-per-revolution / 2.2, clamped to 31..301. At 1000 Hz
        // a rough rate of 4 gives 250 / 2.2 → 113, a rate of 1.5 gives 666 / 2.2 → 302 → 301, and
        // a rate of 20 gives 50 / 2.2 → 22 → 31.
        int oddFilterLength = Math.max(Math.min(301, (int) ((int) (this.sampleRate / spinRate) / 2.2d)), 31);
        // Forces an odd length so the window is centred on its sample: 112 becomes 113, while 113
        // stays as it is.
        int sgFilterSize = (oddFilterLength % 2) == 0 ? oddFilterLength + 1 : oddFilterLength;

        // Second smoothing pass on the raw data, with the spin-dependent window;
        // measurePeakSpinRate and calculateLaunchSpinAxis read these arrays.
        double[][] filteredAxes = this.smoothSeries(
                this.accelX,
                this.accelY,
                this.accelZ,
                startIndex,
                updatedEndIndex,
                sgFilterSize,
                this.sampleRate
        );
        double[] filteredX = filteredAxes[0];
        double[] filteredY = filteredAxes[1];
        double[] filteredZ = filteredAxes[2];

        // The refined spin rate is taken from the timing of extrema on the filtered data, with the
        // rough rate used to size its search windows; -1 means no estimate survived.
        this.realSpinRate = this.measurePeakSpinRate(filteredX, filteredY, filteredZ, startIndex, updatedEndIndex, this.sampleRate, spinRate);
        ErrorLog.debug("", "Real Spin Rate: " + this.realSpinRate);
        bundle.putDouble("realSpinRate", this.realSpinRate);
        if (this.realSpinRate == -1.0d) {
            throw new KickException(ErrorCode.CANT_CALC_FILTERED_ACC_SPIN_RATE);
        }
        // More than 15 revolutions per second (900 rpm) is rejected before any launch values are
        // derived.
        if (this.realSpinRate > 15.0d) {
            throw new KickException(ErrorCode.SPIN_RATE_TOO_FAST);
        }

        // The array holds the resultant amplitude, the mean index of the extrema used for the
        // amplitude, and the clean-data start index, in that order; computeCleanDataStats throws
        // its own errors when no clean stretch is found.
        double[] cleanDataStats = this.computeCleanDataStats(this.accelX, this.accelY, this.accelZ, startIndex, updatedEndIndex, this.sampleRate);
        ErrorLog.debug("", "Resultant Amplitude: " + cleanDataStats[0]);
        bundle.putDouble("amplitude", cleanDataStats[0]);
        bundle.putDouble("avgPeakToPeakIndex", cleanDataStats[1]);
        bundle.putDouble("amplitudeCleanIndex", cleanDataStats[2]);

        // Amplitude and rpm are rounded to multiples of 5 before regression: 258 rpm (4.3 rev/s)
        // becomes 260, and 252.5 becomes 250 because exact halves round down.
        double resultantAmplitude = this.roundToMultiple(cleanDataStats[0], 5);
        double rpm = this.roundToMultiple(this.realSpinRate * 60.0d, 5);
        double rps = this.roundTo(this.realSpinRate, 1);
        bundle.putDouble("roundedResultantAmp", resultantAmplitude);
        bundle.putDouble("spinRateRoundedRPM", rpm);
        bundle.putDouble("spinRateRoundedRPS", rps);

        RegressionCalculator regressionCalculator = new RegressionCalculator();
        // Below 250 rounded rpm the speed comes from the peak magnitude through a fixed
        // polynomial; at or above it, the regression uses the rounded amplitude and the extrema
        // centre index.
        if (rpm < 250.0d) {
            int samplingOffset = (int) Math.round(cleanDataStats[2]);
            // Samples 300 entries from the clean-data start, cut off at updatedEndIndex; clean
            // start 700 with updated end 900 gives samplingEnd 900 rather than 1000.
            int samplingEnd = samplingOffset + 300 > updatedEndIndex ? updatedEndIndex : samplingOffset + 300;
            this.launchSpeed = this.estimateLaunchSpeedFromAmplitude(this.accelX, this.accelY, this.accelZ, samplingOffset, samplingEnd, rps);
        } else {
            this.launchSpeed = regressionCalculator.calculateLaunchSpeed(rps, resultantAmplitude, cleanDataStats[1]);
        }

        ErrorLog.debug("", "Launch Speed: " + this.launchSpeed);
        // Rounds to one decimal before the range checks, so 40.04 becomes 40.0 and passes, while
        // 8.04 becomes 8.0 and is rejected.
        this.launchSpeed = this.roundTo(this.launchSpeed, 1);
        bundle.putDouble("launchSpeed", this.launchSpeed);
        if (this.launchSpeed > 40.0d) {
            throw new KickException(ErrorCode.SPEED_TOO_FAST);
        }
        if (this.launchSpeed <= 8.0d) {
            throw new KickException(ErrorCode.SPEED_TOO_SLOW);
        }

        // Uses the filtered arrays, the clean index and the gravity vector; a failure in the
        // helper vector code throws KickException directly.
        this.launchSpinAxis = this.calculateLaunchSpinAxis(
                filteredX,
                filteredY,
                filteredZ,
                startIndex,
                cleanDataIndex,
                updatedEndIndex,
                gravity
        );
        ErrorLog.debug("", "Launch Spin Axis: " + this.launchSpinAxis);
        bundle.putDouble("launchSpinAxis", this.launchSpinAxis);
        // Only the -9998 sentinel from calculateLaunchSpinAxis falls below -9000, since valid
        // results lie in 0..359.
        if (this.launchSpinAxis < -9000.0d) {
            throw new KickException(ErrorCode.INVALID_LAUNCH_PARAMS);
        }

        // strikeOffset returns null only for a speed of 0 or less, which the speed checks above
        // have already ruled out, so the location is set on every run that gets this far.
        double[] strikeLocation = this.computeStrikeLocation();
        if (strikeLocation != null) {
            this.strikeX = strikeLocation[0];
            this.strikeY = strikeLocation[1];
            ErrorLog.debug("", "Strike Location: " + strikeLocation[0] + ", " + strikeLocation[1]);
            bundle.putDoubleArray("strikeLocation", strikeLocation);
        }

        // The raw angle is measured about 20 samples after the clean-data start, which is passed
        // as the centre, and is then rotated back towards the kick at startIndex.
        double launchAngle = this.computeLaunchAngle(
                this.accelX,
                this.accelY,
                this.accelZ,
                startIndex,
                (int) Math.round(cleanDataStats[2]),
                updatedEndIndex
        );
        // The regression gets the raw angle rounded to a whole degree and the spin axis rounded to
        // a multiple of 5, for example 212 → 210 and 213 → 215.
        this.launchAngle = regressionCalculator.calculateLaunchAngle(
                this.roundToMultiple(launchAngle, 1),
                resultantAmplitude,
                this.launchSpeed,
                rps,
                this.roundToMultiple(this.launchSpinAxis, 5)
        );
        this.launchAngle = this.roundTo(this.launchAngle, 1);
        ErrorLog.debug("", "Launch Angle: " + this.launchAngle);
        bundle.putDouble("launchAngle", this.launchAngle);

        // The copy is stored only here, after all checks have passed, so a call that throws leaves
        // resultBundle unchanged.
        this.resultBundle = new Bundle(bundle);
        return this;
    }

    /**
     * Copies the latest results of calculate into a new KickData; called first, it yields zeros
     * for the numeric fields.
     */
    public KickData toKickData() {
        KickData data = new KickData();
        data.speed = this.launchSpeed;
        data.launchAngle = this.launchAngle;
        data.spinRate = this.realSpinRate;
        data.spinAxis = this.launchSpinAxis;
        data.strikeX = this.strikeX;
        data.strikeY = this.strikeY;
        data.samplesX = this.spinSamplesX;
        data.samplesY = this.spinSamplesY;
        data.samplesZ = this.spinSamplesZ;
        return data;
    }

    /**
     * Picks every third value starting at axisOffset and widens it from short to double; the
     * buffer must hold at least 3 * sampleCount entries.
     */
    private static double[] extractAxis(short[] buffer, int axisOffset, int sampleCount) {
        double[] result = new double[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            result[i] = buffer[(i * 3) + axisOffset];
        }
        return result;
    }

    /**
     * Combines the per-axis first-jump indices into one index. Axes without a jump are left out,
     * and -1 is returned when none of the three has one.
     */
    private int findConsensusIndex(
            double[] accelX,
            double[] accelY,
            double[] accelZ,
            int startOffset,
            int endOffset,
            double amplitudeThreshold,
            int sampleRate
    ) {
        ArrayList<Integer> candidates = new ArrayList<>();

        int indexX = this.findThresholdIndex(accelX, startOffset, endOffset, amplitudeThreshold);
        if (indexX != -1) {
            candidates.add(indexX);
        }

        int indexY = this.findThresholdIndex(accelY, startOffset, endOffset, amplitudeThreshold);
        if (indexY != -1) {
            candidates.add(indexY);
        }

        int indexZ = this.findThresholdIndex(accelZ, startOffset, endOffset, amplitudeThreshold);
        if (indexZ != -1) {
            candidates.add(indexZ);
        }

        int result;
        if (candidates.size() > 0) {
            Collections.sort(candidates);
            int earliest = candidates.get(0);
            // Takes the middle of the sorted candidates: with three it is the median, with two the
            // later one, with one that one.
            result = candidates.get(candidates.size() / 2);
            // When the earliest candidate lies within 5 ms of the chosen one it wins instead. At
            // 1000 Hz, candidates 100, 103 and 140 give median 103, and since |100 - 103| ≤ 5 the
            // result is 100; at 200 Hz the tolerance is just 1 sample.
            int closeThreshold = sampleRate * 5 / 1000;
            if (Math.abs(earliest - result) <= closeThreshold) {
                result = earliest;
            }
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Returns the first index i in [startOffset, endOffset - 1] whose change to i + 1 exceeds the
     * threshold, so endOffset must be a valid index; -1 means no such jump.
     */
    private int findThresholdIndex(double[] values, int startOffset, int endOffset, double thresholdDelta) {
        for (int index = startOffset; index <= endOffset - 1; index++) {
            if (Math.abs(values[index] - values[index + 1]) > thresholdDelta) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Averages the still samples right after startOffset into one vector. It returns null when the
     * range holds fewer than 200 samples or when no sample passes the stillness test.
     */
    private double[] findImpactVector(double[] xData, double[] yData, double[] zData, int startOffset, int endOffset) {
        boolean hasResult = false;
        double averageX = 0.0d;
        double averageY = 0.0d;
        double averageZ = 0.0d;

        // The 200-sample requirement covers the whole range, even though only the first 49 samples
        // after startOffset are examined.
        if (endOffset - startOffset + 1 >= 200) {
            ArrayList<Double> filteredX = new ArrayList<>();
            ArrayList<Double> filteredY = new ArrayList<>();
            ArrayList<Double> filteredZ = new ArrayList<>();

            // Looks only at indices startOffset + 1 through startOffset + 49, each compared with
            // the sample before it.
            for (int i = startOffset + 1; i < startOffset + 50; i++) {
                double prevX = xData[i - 1];
                double prevY = yData[i - 1];
                double prevZ = zData[i - 1];
                double currentX = xData[i];
                double currentY = yData[i];
                double currentZ = zData[i];

                double magnitude = Math.sqrt(currentX * currentX + currentY * currentY + currentZ * currentZ);

                // A sample is kept when every axis changed by less than 7 from the previous sample
                // and its vector length lies in [412, 612); the three lists therefore always grow
                // together.
                if (Math.abs(currentX - prevX) < 7.0d
                        && Math.abs(currentY - prevY) < 7.0d
                        && Math.abs(currentZ - prevZ) < 7.0d
                        && magnitude >= 412.0d
                        && magnitude < 612.0d) {
                    filteredX.add(currentX);
                    filteredY.add(currentY);
                    filteredZ.add(currentZ);
                }
            }

            if (filteredX.size() > 0) {
                hasResult = true;
                averageX = this.averageList(filteredX, 0, filteredX.size());
                averageY = this.averageList(filteredY, 0, filteredY.size());
                averageZ = this.averageList(filteredZ, 0, filteredZ.size());
            }
        }

        if (hasResult) {
            return new double[]{averageX, averageY, averageZ};
        }
        return null;
    }

    /**
     * Averages up to count entries from startOffset, stopping at the end of the list; returns 0
     * when nothing is averaged.
     */
    private double averageList(ArrayList<Double> values, int startOffset, int count) {
        double sum = 0.0d;
        double samples = 0.0d;

        for (int index = startOffset; index < startOffset + count && index < values.size(); index++) {
            sum += values.get(index);
            samples++;
        }

        return samples > 0.0d ? sum / samples : 0.0d;
    }

    /**
     * Mean of values[startOffset .. startOffset + count - 1], shortened at the array end. With 10
     * entries, startOffset 8 and count 5 it averages only indices 8 and 9; a count of zero or less
     * gives 0.
     */
    private double averageValues(double[] values, int startOffset, int count) {
        double sum = 0.0d;
        double samples = 0.0d;

        for (int index = startOffset; index < startOffset + count && index < values.length; index++) {
            sum += values[index];
            samples++;
        }

        return samples > 0.0d ? sum / samples : 0.0d;
    }

    /**
     * Same averaging as averageValues, for int arrays; isDataDrifting uses it for peak spacings.
     */
    private double averageInts(int[] values, int startOffset, int count) {
        double sum = 0.0d;
        double samples = 0.0d;

        for (int index = startOffset; index < startOffset + count && index < values.length; index++) {
            sum += values[index];
            samples++;
        }

        return samples > 0.0d ? sum / samples : 0.0d;
    }

    /**
     * Returns copies of the three axes in which only indices startOffset..endOffset are replaced
     * by a moving average rounded to a whole number. The window is one-sided near both ends of the
     * range, and sampleRate does not affect the result.
     */
    private double[][] smoothSeries(double[] xValues, double[] yValues, double[] zValues, int startOffset, int endOffset, int windowSize, int sampleRate) {
        // windowSize is expected to be odd: 21 gives halfWindow 10, so an interior sample averages
        // 21 values.
        int halfWindow = (windowSize - 1) / 2;
        double[] smoothedX = Arrays.copyOf(xValues, xValues.length);
        double[] smoothedY = Arrays.copyOf(yValues, yValues.length);
        double[] smoothedZ = Arrays.copyOf(zValues, zValues.length);

        for (int index = startOffset; index <= endOffset; index++) {
            // Near the start the window is anchored at startOffset: with halfWindow 10, index
            // startOffset + 3 averages startOffset..startOffset + 13, which is 14 samples.
            if (index <= startOffset + halfWindow && index < endOffset - halfWindow) {
                int count = index + halfWindow - startOffset + 1;
                smoothedX[index] = this.roundTo(this.averageValues(xValues, startOffset, count), 0);
                smoothedY[index] = this.roundTo(this.averageValues(yValues, startOffset, count), 0);
                smoothedZ[index] = this.roundTo(this.averageValues(zValues, startOffset, count), 0);
            } else if (index >= endOffset - halfWindow && index > startOffset + halfWindow) {
                // Near the end the window runs from index - halfWindow to endOffset. If the range
                // is shorter than twice halfWindow, some indices match none of the three branches
                // and keep their raw copies.
                int count = endOffset - (index - halfWindow) + 1;
                smoothedX[index] = this.roundTo(this.averageValues(xValues, index - halfWindow, count), 0);
                smoothedY[index] = this.roundTo(this.averageValues(yValues, index - halfWindow, count), 0);
                smoothedZ[index] = this.roundTo(this.averageValues(zValues, index - halfWindow, count), 0);
            } else if (index > startOffset + halfWindow && index <= endOffset - halfWindow) {
                // The count simplifies to 2 * halfWindow + 1, a centred window.
                int count = index + halfWindow - (index - halfWindow) + 1;
                smoothedX[index] = this.roundTo(this.averageValues(xValues, index - halfWindow, count), 0);
                smoothedY[index] = this.roundTo(this.averageValues(yValues, index - halfWindow, count), 0);
                smoothedZ[index] = this.roundTo(this.averageValues(zValues, index - halfWindow, count), 0);
            }
        }

        return new double[][]{smoothedX, smoothedY, smoothedZ};
    }

    /**
     * Estimates revolutions per second for each axis from the spacing of alternating maxima and
     * minima, rejects axes whose extrema are inconsistent or disagree with the other axes, and
     * averages the axes that survive. When none survive it falls back to a mean angle-sweep rate
     * over a 50 ms lag, and it returns -1 when that range is empty too.
     */
    private double measurePeakSpinRate(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            int startOffset,
            int endOffset,
            int sampleRate,
            double baseSpinRate
    ) {
        double[][] axes = new double[][]{xValues, yValues, zValues};
        double[] axisDeltaLengths = new double[5];
        double[] axisSpinRates = new double[]{-1.0d, -1.0d, -1.0d};
        double[] axisVariations = new double[]{0.0d, 0.0d, 0.0d};
        double[] axisRangeSpans = new double[]{0.0d, 0.0d, 0.0d};
        double[] axisMaxima = new double[]{0.0d, 0.0d, 0.0d};
        double[] axisMinima = new double[]{0.0d, 0.0d, 0.0d};
        double axisMaxValue = 0.0d;
        double axisMinValue = 0.0d;

        // The detection window spans 1.5 revolutions, clamped to 150..500 samples; at 1000 Hz and
        // a base rate of 4 that is 375.
        int windowSamples = Math.max(150, Math.min(500, (int) ((sampleRate / baseSpinRate) * 1.5d)));
        // Detection starts 200 ms after the kick. The max and min found there set each axis's
        // span, its tolerance and the reference extremes used later.
        int detectionStart = (int) (sampleRate * 0.2d) + startOffset;
        int detectionEnd = Math.min(endOffset - 1, detectionStart + windowSamples);

        // If the window is empty, all spans and tolerances stay 0, which disables the amplitude
        // filters further down.
        if (detectionStart < detectionEnd) {
            for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                double[] maxInfo = this.findMaxInWindow(axes[axisIndex], detectionStart, detectionEnd - detectionStart + 1);
                double[] minInfo = this.findMinInWindow(axes[axisIndex], detectionStart, detectionEnd - detectionStart + 1);
                axisMaxValue = maxInfo[0];
                axisMinValue = minInfo[0];
                axisMaxima[axisIndex] = axisMaxValue;
                axisMinima[axisIndex] = axisMinValue;
                axisRangeSpans[axisIndex] = axisMaxValue - axisMinValue;
                // The minimum swing between neighbouring extrema is 44% of the axis span, capped
                // at 120: a span of 200 gives 88, and a span of 400 gives 176, which is capped to
                // 120.
                axisVariations[axisIndex] = axisRangeSpans[axisIndex] * 0.44d;
                axisVariations[axisIndex] = Math.min(120.0d, axisVariations[axisIndex]);
                axisVariations[axisIndex] = Math.max(0.0d, axisVariations[axisIndex]);
            }
        }

        // Default search radius of 20 ms and default minimum extremum spacing of 28 samples, used
        // when the base rate is not positive.
        int windowRadius = (int) ((sampleRate * 20.0d) / 1000.0d);
        int minimumDistance = 28;
        if (baseSpinRate > 0.0d) {
            // With a base rate, the radius is a quarter revolution, at least 20 ms, and the
            // minimum spacing is 18% of a revolution clamped to 28..125. At 1000 Hz and 4 rev/s:
            // radius 62, spacing 45.
            windowRadius = Math.max((int) ((sampleRate / baseSpinRate) * 0.25d), (int) ((sampleRate * 20.0d) / 1000.0d));
            minimumDistance = Math.min(125, Math.max(28, (int) ((sampleRate / baseSpinRate) * 0.18d)));
        }

        for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
            int sampleCount = 0;
            // Up to 12 extrema are recorded per axis, and up to 6 of those rated Good are kept for
            // the interval analysis.
            ClassifiedSample[] samples = new ClassifiedSample[12];
            ClassifiedSample[] validSamples = new ClassifiedSample[6];

            for (int intervalIndex = 0; intervalIndex < 5; intervalIndex++) {
                axisDeltaLengths[intervalIndex] = 0.0d;
            }

            // The extremum search starts 175 ms after the kick and ends one sample before
            // endOffset.
            int trimmedStart = startOffset + (int) ((sampleRate * 175.0d) / 1000.0d);
            int trimmedEnd = endOffset - 1;
            double currentMaxVal = 0.0d;
            double currentMinVal = 0.0d;
            int currentMaxIndex = -1;
            int currentMinIndex = -1;

            if (trimmedStart < trimmedEnd) {
                double[] axisSeries = axes[axisIndex];
                // An index counts as an extremum when it is the max or min of a window around it;
                // near the start and end the window is stretched 3 samples outward and pinned to
                // the range edge.
                for (int index = trimmedStart + 3; index <= trimmedEnd - 3; index++) {
                    // Leading edge: the window runs from trimmedStart up to index + windowRadius +
                    // 3.
                    if (index <= trimmedStart + windowRadius && index < trimmedEnd - windowRadius - 3) {
                        double[] maxInfo = this.findMaxInWindow(axisSeries, trimmedStart, index + windowRadius + 3 - trimmedStart + 1);
                        currentMaxVal = maxInfo[0];
                        currentMaxIndex = (int) maxInfo[1];
                        double[] minInfo = this.findMinInWindow(axisSeries, trimmedStart, index + windowRadius + 3 - trimmedStart + 1);
                        currentMinVal = minInfo[0];
                        currentMinIndex = (int) minInfo[1];
                    } else if (index > trimmedStart + windowRadius && index < trimmedEnd - windowRadius) {
                        // Interior: a centred window of 2 * windowRadius + 1 samples.
                        double[] maxInfo = this.findMaxInWindow(axisSeries, index - windowRadius, index + windowRadius - (index - windowRadius) + 1);
                        currentMaxVal = maxInfo[0];
                        currentMaxIndex = (int) maxInfo[1];
                        double[] minInfo = this.findMinInWindow(axisSeries, index - windowRadius, index + windowRadius - (index - windowRadius) + 1);
                        currentMinVal = minInfo[0];
                        currentMinIndex = (int) minInfo[1];
                    } else if (index >= trimmedEnd - windowRadius && index > trimmedStart + windowRadius + 3) {
                        // Trailing edge: the window runs from index - windowRadius - 3 to
                        // trimmedEnd.
                        double[] maxInfo = this.findMaxInWindow(axisSeries, index - windowRadius - 3, trimmedEnd - (index - windowRadius - 3) + 1);
                        currentMaxVal = maxInfo[0];
                        currentMaxIndex = (int) maxInfo[1];
                        double[] minInfo = this.findMinInWindow(axisSeries, index - windowRadius - 3, trimmedEnd - (index - windowRadius - 3) + 1);
                        currentMinVal = minInfo[0];
                        currentMinIndex = (int) minInfo[1];
                    } else {
                        Log.e("miCoach", "BAD CASE IN calculateSpinRate()!!");
                    }

                    // A local maximum is recorded with valid = true and a local minimum with valid
                    // = false; the rest of the method uses that flag only to tell the two kinds
                    // apart.
                    if (currentMaxIndex == index && sampleCount < 12) {
                        ClassifiedSample sample = new ClassifiedSample();
                        sample.index = currentMaxIndex;
                        sample.value = currentMaxVal;
                        sample.valid = true;
                        sample.quality = Quality.Unknown;
                        samples[sampleCount++] = sample;
                    }

                    if (currentMinIndex == index && sampleCount < 12) {
                        ClassifiedSample sample = new ClassifiedSample();
                        sample.index = currentMinIndex;
                        sample.value = currentMinVal;
                        sample.valid = false;
                        sample.quality = Quality.Unknown;
                        samples[sampleCount++] = sample;
                    }
                }
            }

            // Rates each extremum against the next one. The pair is Bad when the value swing is
            // below the axis tolerance, the spacing is under minimumDistance, or both share an
            // index.
            if (sampleCount > 1) {
                for (int index = 0; index < sampleCount - 1; index++) {
                    ClassifiedSample leftSample = samples[index];
                    ClassifiedSample rightSample = samples[index + 1];
                    int leftIndex = leftSample.index;
                    double leftValue = leftSample.value;
                    int rightIndex = rightSample.index;
                    double rightValue = rightSample.value;
                    int sampleDistance = Math.abs(rightIndex - leftIndex);
                    double magnitudeDelta = Math.abs(rightValue - leftValue);
                    // snr only marks a zero spacing with -1; its other values are not used.
                    double snr = sampleDistance != 0 ? 1000.0d / (sampleDistance * 2) : -1.0d;
                    Quality nextQuality = Quality.Good;

                    // With tolerance 88 and minimum spacing 45, a max of 150 at index 300 followed
                    // by a min of 80 at index 330 is Bad twice over: a swing of 70 and a spacing
                    // of 30.
                    if (magnitudeDelta < axisVariations[axisIndex] || sampleDistance < minimumDistance || snr == -1.0d) {
                        nextQuality = Quality.Bad;
                    }
                    leftSample.quality = nextQuality;
                }

                // The last extremum has no successor to compare against, so it is rated Good.
                samples[sampleCount - 1].quality = Quality.Good;
            }

            // When the axis span is large, extrema must also reach within span / 2.1 of the axis
            // extremes. With max 300 and min -100, the limit is 190.5, so maxima below 109.5 and
            // minima above 90.5 become Bad.
            double averageDelta = (axisMaxima[axisIndex] - axisMinima[axisIndex]) / 2.1d;
            for (int index = 0; index < sampleCount; index++) {
                ClassifiedSample sample = samples[index];
                if (averageDelta > 75.0d) {
                    if (sample.valid) {
                        if (sample.value < axisMaxima[axisIndex] - averageDelta) {
                            sample.quality = Quality.Bad;
                        }
                    } else if (sample.value > axisMinima[axisIndex] + averageDelta) {
                        sample.quality = Quality.Bad;
                    }
                }
            }

            // Keeps the first 6 Good extrema in order; totalValidSamples still counts all of them,
            // and validSampleCount caps it back to 6.
            int goodCount = 0;
            int totalValidSamples = 0;
            for (int index = 0; index < sampleCount; index++) {
                ClassifiedSample sample = samples[index];
                if (sample.quality == Quality.Good) {
                    if (goodCount < 6) {
                        validSamples[goodCount++] = sample;
                    }
                    totalValidSamples++;
                }
            }

            int validSampleCount = Math.min(6, totalValidSamples);
            int startPairIndex;
            if (validSampleCount > 1) {
                int pairIndex = 0;
                // Skips leading pairs of the same kind, such as two maxima in a row, to find the
                // first max/min alternation; -1 means there is none.
                while (pairIndex < validSampleCount - 1 && validSampleCount > 1
                        && validSamples[pairIndex].valid == validSamples[pairIndex + 1].valid) {
                    pairIndex++;
                }
                startPairIndex = pairIndex < validSampleCount - 1 ? pairIndex : -1;
            } else {
                startPairIndex = -1;
            }

            // Counts consecutive alternating pairs from that point and stops at the first repeat;
            // at most 5 intervals fit, which matches the size of axisDeltaLengths.
            int alternatingIntervals = 0;
            if (startPairIndex >= 0 && startPairIndex < validSampleCount - 1) {
                for (int index = startPairIndex; index < validSampleCount - 1; index++) {
                    ClassifiedSample leftSample = validSamples[index];
                    ClassifiedSample rightSample = validSamples[index + 1];
                    if (leftSample.valid == rightSample.valid) {
                        break;
                    }
                    alternatingIntervals++;
                    int distance = rightSample.index - leftSample.index;
                    // Each interval between a max and the next min is half a revolution, so the
                    // rate is 0.5 / seconds: 125 samples at 1000 Hz gives 0.5 / 0.125 = 4 rev/s.
                    axisDeltaLengths[alternatingIntervals - 1] = distance != 0 ? 0.5d / (distance / (double) sampleRate) : 0.0d;
                }

                // Median of the half-period rates
                double medianRate = -1.0d;
                if (alternatingIntervals > 0) {
                    // Bubble-sorts only the first alternatingIntervals entries of a copy; entries
                    // beyond them are unused zeros.
                    double[] sortedLengths = Arrays.copyOf(axisDeltaLengths, axisDeltaLengths.length);
                    for (int pass = 0; pass < alternatingIntervals; pass++) {
                        for (int index = 0; index < alternatingIntervals - 1; index++) {
                            if (sortedLengths[index] > sortedLengths[index + 1]) {
                                double swap = sortedLengths[index];
                                sortedLengths[index] = sortedLengths[index + 1];
                                sortedLengths[index + 1] = swap;
                            }
                        }
                    }
                    // Takes index count / 2: 3 intervals give the true median, while 4 give the
                    // upper of the two middle values.
                    medianRate = sortedLengths[alternatingIntervals / 2];
                }
                axisSpinRates[axisIndex] = medianRate;
            }

            // Between 3 and 10 rev/s, the interval rates must agree: if their mean pairwise gap or
            // largest gap is too wide, the axis is rejected.
            if (axisSpinRates[axisIndex] > 3.0d && axisSpinRates[axisIndex] < 10.0d && alternatingIntervals > 1) {
                double deltaSum = 0.0d;
                double maxDelta = 0.0d;
                int comparisonCount = 0;
                int pairIndex = 0;
                // At 5 rev/s the mean-gap limit is 1.9 + 0.3 = 2.2 and the max-gap limit is 2.221
                // + 0.25 = 2.471.
                double averageLimit = 1.9d + axisSpinRates[axisIndex] * 0.06d;
                double maxLimit = 2.221d + axisSpinRates[axisIndex] * 0.05d;

                while (pairIndex < alternatingIntervals) {
                    for (int pairIndex2 = pairIndex + 1; pairIndex2 < alternatingIntervals; pairIndex2++) {
                        double delta = Math.abs(axisDeltaLengths[pairIndex] - axisDeltaLengths[pairIndex2]);
                        if (delta > maxDelta) {
                            maxDelta = delta;
                        }
                        deltaSum += delta;
                        comparisonCount++;
                    }
                    pairIndex++;
                }

                double meanDelta = comparisonCount > 0 ? deltaSum / comparisonCount : 0.0d;
                if (meanDelta > averageLimit || maxDelta > maxLimit) {
                    axisSpinRates[axisIndex] = -1.0d;
                }
            }

            // For strongly swinging axes above 3 rev/s, the extrema must start and continue near
            // the edges of the window. The allowed margin is two revolutions plus 40% of that, but
            // at least 10 samples.
            double yStepSize = axisMaxima[axisIndex] - axisMinima[axisIndex];
            if (axisSpinRates[axisIndex] > 3.0d && yStepSize > 105.0d) {
                // At 1000 Hz and 5 rev/s: expectedDistance 400 and tolerance 160, so a first
                // extremum beyond trimmedStart + 560 rejects the axis if it is Good.
                int expectedDistance = (int) ((sampleRate / axisSpinRates[axisIndex]) * 2.0d);
                int tolerance = Math.max(10, (int) (expectedDistance * 0.4d));
                ClassifiedSample firstSample = samples[0];
                // The axis is dropped if its first Good extremum comes well after the search starts,
                // meaning oscillation was missing early on.
                if (firstSample.index - expectedDistance - tolerance > trimmedStart && firstSample.quality == Quality.Good) {
                    axisSpinRates[axisIndex] = -1.0d;
                }

                // Finds the last filled slot of samples, stopping at the first empty slot or at an
                // entry with index 0.
                int lastValidIndex = -1;
                for (int index = 0; index < samples.length; index++) {
                    ClassifiedSample sample = samples[index];
                    if (sample == null || sample.index == 0) {
                        break;
                    }
                    lastValidIndex = index;
                }

                // When the last extremum ends far before endOffset - 5, leaving a gap longer than
                // expectedDistance + tolerance, the axis is rejected, but only if the first
                // extremum is rated Good.
                if (lastValidIndex > 1 && lastValidIndex < samples.length - 1
                        && samples[lastValidIndex].index + expectedDistance + tolerance < endOffset - 5) {
                    if (firstSample.quality == Quality.Good) {
                        axisSpinRates[axisIndex] = -1.0d;
                    }
                }
            }

            // Walks the extrema in order until two Good ones have been seen; reaching two Bad ones
            // first rejects the axis.
            int badSampleCount = 0;
            int goodSampleCount = 0;
            for (int index = 0; index < sampleCount; index++) {
                if (samples[index].quality == Quality.Good) {
                    goodSampleCount++;
                } else {
                    badSampleCount++;
                }

                if (goodSampleCount >= 2) {
                    break;
                }
            }

            if (badSampleCount >= 2) {
                axisSpinRates[axisIndex] = -1.0d;
            }
        }

        // Differences involving an already rejected axis are large, since -1 sits far from any
        // valid rate, but the checks below only compare them when all three rates are positive.
        double spinRateDifferenceXY = Math.abs(axisSpinRates[0] - axisSpinRates[1]);
        double spinRateDifferenceXZ = Math.abs(axisSpinRates[0] - axisSpinRates[2]);
        double spinRateDifferenceYZ = Math.abs(axisSpinRates[1] - axisSpinRates[2]);

        if (axisSpinRates[0] > 0.0d && axisSpinRates[1] > 0.0d && axisSpinRates[2] > 0.0d) {
            // When two axes agree within 1 and the third differs by more than 1 from both, the odd
            // one is set to -999. For example, rates 4.0, 4.3 and 6.0 mark Z, and three mutually
            // distant rates mark all three.
            if (spinRateDifferenceXY > 1.0d && spinRateDifferenceXZ > 1.0d && spinRateDifferenceYZ < 1.0d) {
                axisSpinRates[0] = -999.0d;
            }
            if (spinRateDifferenceXY < 1.0d && spinRateDifferenceXZ > 1.0d && spinRateDifferenceYZ > 1.0d) {
                axisSpinRates[2] = -999.0d;
            }
            if (spinRateDifferenceXY > 1.0d && spinRateDifferenceXZ < 1.0d && spinRateDifferenceYZ > 1.0d) {
                axisSpinRates[1] = -999.0d;
            }
            if (spinRateDifferenceXY > 1.0d && spinRateDifferenceXZ > 1.0d && spinRateDifferenceYZ > 1.0d) {
                axisSpinRates[0] = -999.0d;
                axisSpinRates[1] = -999.0d;
                axisSpinRates[2] = -999.0d;
            }
        }

        // With exactly two positive axes, their gap must stay within 0.82 + 0.017625 * (product /
        // 2): rates 4 and 5 allow 0.996, so a gap of 1.0 clears every axis.
        if (axisSpinRates[0] > 0.0d && axisSpinRates[1] > 0.0d && axisSpinRates[2] < 0.0d) {
            if (spinRateDifferenceXY > 0.82d + 0.017625d * (axisSpinRates[0] * axisSpinRates[1] / 2.0d)) {
                axisSpinRates[0] = -1.0d;
                axisSpinRates[1] = -1.0d;
                axisSpinRates[2] = -1.0d;
            }
        } else if (axisSpinRates[0] > 0.0d && axisSpinRates[1] < 0.0d && axisSpinRates[2] > 0.0d) {
            if (spinRateDifferenceXZ > 0.82d + 0.017625d * (axisSpinRates[0] * axisSpinRates[2] / 2.0d)) {
                axisSpinRates[0] = -1.0d;
                axisSpinRates[1] = -1.0d;
                axisSpinRates[2] = -1.0d;
            }
        } else if (axisSpinRates[0] < 0.0d && axisSpinRates[1] > 0.0d && axisSpinRates[2] > 0.0d) {
            if (spinRateDifferenceYZ > 0.82d + 0.017625d * (axisSpinRates[1] * axisSpinRates[2] / 2.0d)) {
                axisSpinRates[0] = -1.0d;
                axisSpinRates[1] = -1.0d;
                axisSpinRates[2] = -1.0d;
            }
        }

        double selectedRangeSpan;
        int selectedAxisIndex;
        // Picks the axis with the largest span, preferring X, then Y, on ties.
        if (axisRangeSpans[0] >= axisRangeSpans[1] && axisRangeSpans[0] >= axisRangeSpans[2]) {
            selectedRangeSpan = axisRangeSpans[0];
            selectedAxisIndex = 0;
        } else if (axisRangeSpans[1] >= axisRangeSpans[0] && axisRangeSpans[1] >= axisRangeSpans[2]) {
            selectedRangeSpan = axisRangeSpans[1];
            selectedAxisIndex = 1;
        } else {
            selectedRangeSpan = axisRangeSpans[2];
            selectedAxisIndex = 2;
        }

        // If the strongest-swinging axis (span above 85) has no valid rate, the other axes' rates
        // are discarded too.
        if (axisSpinRates[selectedAxisIndex] < 0.0d && selectedRangeSpan > 85.0d) {
            axisSpinRates[0] = -1.0d;
            axisSpinRates[1] = -1.0d;
            axisSpinRates[2] = -1.0d;
        }

        // Slowest plausible rate, one revolution over the window plus 200 samples: a 600-sample
        // window at 1000 Hz gives 1000 / 800 = 1.25 rev/s.
        double maxExpectedSpinRate = 1.0d / ((endOffset - startOffset + 200.0d) / sampleRate);
        int[] validAxis = new int[]{-1, -1, -1};
        if (axisSpinRates[0] > 0.0d) {
            validAxis[0] = 0;
        }
        if (axisSpinRates[1] > 0.0d) {
            validAxis[1] = 0;
        }
        if (axisSpinRates[2] > 0.0d) {
            validAxis[2] = 0;
        }

        // validAxis holds 0 for each positive rate and -1 otherwise, so a sum below -1 means at
        // most one axis survived; in that case any surviving rate above the ceiling is cleared.
        if (validAxis[0] + validAxis[1] + validAxis[2] < -1) {
            for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                if (axisSpinRates[axisIndex] > 0.0d && axisSpinRates[axisIndex] > maxExpectedSpinRate) {
                    axisSpinRates[axisIndex] = -1.0d;
                    validAxis[axisIndex] = -1;
                }
            }
        }

        // Averages the positive rates; the -1 and -999 markers are both excluded.
        double spinRateSum = 0.0d;
        int validCount = 0;
        for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
            if (axisSpinRates[axisIndex] > 0.0d) {
                spinRateSum += axisSpinRates[axisIndex];
                validCount++;
            }
        }

        double finalSpinRate = validCount > 0 ? spinRateSum / (double) validCount : -1.0d;
        // Fallback when no axis survived: the mean angle between vectors 50 ms apart, scanned from
        // 200 ms after the kick, converted to revolutions per second.
        if (finalSpinRate == -1.0d) {
            // At 1000 Hz the lag is 50 samples and the scan ends 50 samples before endOffset, so
            // index + minLength stays within the range.
            int minLength = (int) ((sampleRate * 50.0d) / 1000.0d);
            int scanStart = (int) (startOffset + ((sampleRate * 200.0d) / 1000.0d));
            int scanEnd = endOffset - minLength;

            if (scanStart < scanEnd) {
                double totalAngularDeltaAcross = 0.0d;
                int trendCount = 0;

                for (int index = scanStart; index <= scanEnd; index++) {
                    trendCount++;
                    double dotProduct = xValues[index] * xValues[index + minLength]
                            + yValues[index] * yValues[index + minLength]
                            + zValues[index] * zValues[index + minLength];
                    double magnitudeStart = Math.sqrt(xValues[index] * xValues[index] + yValues[index] * yValues[index] + zValues[index] * zValues[index]);
                    double magnitudeEnd = Math.sqrt(xValues[index + minLength] * xValues[index + minLength]
                            + yValues[index + minLength] * yValues[index + minLength]
                            + zValues[index + minLength] * zValues[index + minLength]);
                    // The angle in radians, divided by 2π and by the lag in seconds, gives
                    // revolutions per second: 0.628 rad over 0.05 s gives 2 rev/s. A zero-length
                    // vector contributes 0 but still counts toward the average.
                    totalAngularDeltaAcross += (magnitudeStart * magnitudeEnd != 0.0d ? Math.acos(dotProduct / (magnitudeStart * magnitudeEnd)) : 0.0d)
                            / (3.141592653589793d * 2.0d)
                            / (minLength / (double) sampleRate);
                }

                if (trendCount > 0) {
                    finalSpinRate = totalAngularDeltaAcross / (double) trendCount;
                }
            }
        }

        return finalSpinRate;
    }

    /**
     * Returns {max value, its index} over at most windowSize entries from startOffset. The scan
     * stops before the array's last element, and a startOffset at or beyond the array length gives
     * {0, -1}.
     */
    private double[] findMaxInWindow(double[] values, int startOffset, int windowSize) {
        double maxValue = 0.0d;
        int maxIndex = -1;

        if (startOffset < values.length) {
            maxValue = values[startOffset];
            maxIndex = startOffset;

            for (int index = startOffset + 1; index < Math.min(startOffset + windowSize, values.length - 1); index++) {
                if (values[index] > maxValue) {
                    maxIndex = index;
                    maxValue = values[index];
                }
            }
        }

        return new double[]{maxValue, maxIndex};
    }

    /**
     * Mirror of findMaxInWindow for the minimum, with the same bounds and the same {0, -1} result
     * for an out-of-range start.
     */
    private double[] findMinInWindow(double[] values, int startOffset, int windowSize) {
        double minValue = 0.0d;
        int minIndex = -1;

        if (startOffset < values.length) {
            minValue = values[startOffset];
            minIndex = startOffset;

            for (int index = startOffset + 1; index < Math.min(startOffset + windowSize, values.length - 1); index++) {
                if (values[index] < minValue) {
                    minIndex = index;
                    minValue = values[index];
                }
            }
        }

        return new double[]{minValue, minIndex};
    }

    /**
     * Derives the spin axis in degrees relative to gravity. It averages the acceleration over 1.5
     * revolutions, finds a rotation axis from cross products, removes the spin by rotating the
     * vectors back, and tunes the spin rate in 0.05 rev/s steps so that the de-rotated vector
     * returns to where it started. It reads the fields sampleRate and realSpinRate, so
     * realSpinRate must be positive.
     */
    private double calculateLaunchSpinAxis(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            int startOffset,
            int cleanDataOffset,
            int endOffset,
            double[] gravityVector
    ) throws KickException {
        double[] filteredX = new double[xValues.length];
        double[] filteredY = new double[yValues.length];
        double[] filteredZ = new double[zValues.length];
        double averageX = 0.0d;
        double averageY = 0.0d;
        double averageZ = 0.0d;

        // The ratio is positive whenever endOffset > startOffset and realSpinRate > 0; otherwise
        // the averages stay 0.
        if ((endOffset - startOffset) / (this.sampleRate / this.realSpinRate) > 0.0d) {
            int oneRotationSamples = (int) (this.sampleRate / this.realSpinRate);
            // At 1000 Hz and 4 rev/s: one revolution is 250 samples, the average starts at start +
            // 180 and spans 375 samples, capped at endOffset.
            int rollingStart = startOffset + (this.sampleRate * 180) / 1000;
            int rollingEnd = (int) Math.min(rollingStart + oneRotationSamples * 1.5d, endOffset);

            if (rollingStart < rollingEnd) {
                int rollingCount = rollingEnd - rollingStart + 1;
                averageX = this.averageValues(xValues, rollingStart, rollingCount);
                averageY = this.averageValues(yValues, rollingStart, rollingCount);
                averageZ = this.averageValues(zValues, rollingStart, rollingCount);
            } else {
                int fullCount = endOffset - startOffset + 1;
                averageX = this.averageValues(xValues, startOffset, fullCount);
                averageY = this.averageValues(yValues, startOffset, fullCount);
                averageZ = this.averageValues(zValues, startOffset, fullCount);
            }
        }

        // Removes the per-axis average from every sample, so the axis estimate below works on the
        // rotating part only.
        for (int index = 0; index < xValues.length; index++) {
            filteredX[index] = xValues[index] - averageX;
            filteredY[index] = yValues[index] - averageY;
            filteredZ[index] = zValues[index] - averageZ;
        }

        // The rotation axis is estimated over one revolution, starting 180 ms after the kick.
        double[] spinAxisVector = this.computeSpinAxisVector(
                filteredX,
                filteredY,
                filteredZ,
                startOffset + (int) ((this.sampleRate * 180.0d) / 1000.0d),
                endOffset,
                this.realSpinRate,
                1
        );

        double seedX = 0.0d;
        double seedY = 0.0d;
        double seedZ = 0.0d;
        if ((endOffset - startOffset) / (this.sampleRate / this.realSpinRate) > 0.0d) {
            // Scales the axis to the component of the average acceleration that lies along it,
            // found by stepping in 0.01 increments.
            double[] strikeAxisSeed = this.spinAxisFromVectors(
                    spinAxisVector[0],
                    spinAxisVector[1],
                    spinAxisVector[2],
                    averageX,
                    averageY,
                    averageZ
            );
            seedX = strikeAxisSeed[0];
            seedY = strikeAxisSeed[1];
            seedZ = strikeAxisSeed[2];
        }

        // Each sample in the window becomes raw - average + seed, which keeps only the part of the
        // average that lies along the axis.
        double minusX = seedX - averageX;
        double minusY = seedY - averageY;
        double minusZ = seedZ - averageZ;

        double[] shiftedX = new double[filteredX.length];
        double[] shiftedY = new double[filteredY.length];
        double[] shiftedZ = new double[filteredZ.length];

        for (int index = 0; index < filteredX.length; index++) {
            double rawX = xValues[index];
            double rawY = yValues[index];
            double rawZ = zValues[index];

            // Samples outside [startOffset, endOffset] stay raw; only the window is shifted.
            if (index < startOffset || index > endOffset) {
                shiftedX[index] = rawX;
                shiftedY[index] = rawY;
                shiftedZ[index] = rawZ;
            } else {
                shiftedX[index] = rawX + minusX;
                shiftedY[index] = rawY + minusY;
                shiftedZ[index] = rawZ + minusZ;
            }
        }

        int sampleRate = this.sampleRate;
        // Samples per revolution as a double; the whole-number part also limits how long the
        // rotation window is.
        double samplesPerRevolution = (double) sampleRate / this.realSpinRate;
        int revolutionStart = sampleRate * 180 / 1000 + startOffset;
        // De-rotates at most one revolution (and at most 250 ms) from 180 ms after the kick; row 3
        // of the result is the mean de-rotated direction, used as the seed axis.
        double[][] rotatedSeries = this.rotateSpinVectors(
                shiftedX,
                shiftedY,
                shiftedZ,
                spinAxisVector[0],
                spinAxisVector[1],
                spinAxisVector[2],
                startOffset,
                revolutionStart,
                endOffset,
                (int) samplesPerRevolution,
                samplesPerRevolution,
                1
        );

        double[] seedRotatedX = rotatedSeries[0];
        double[] seedRotatedY = rotatedSeries[1];
        double[] seedRotatedZ = rotatedSeries[2];
        double seedAxisX = rotatedSeries[3][0];
        double seedAxisY = rotatedSeries[3][1];
        double seedAxisZ = rotatedSeries[3][2];

        double[] directionInfo = this.evaluateSpinDirection(
                spinAxisVector[0],
                spinAxisVector[1],
                spinAxisVector[2],
                seedRotatedX,
                seedRotatedY,
                seedRotatedZ,
                seedAxisX,
                seedAxisY,
                seedAxisZ
        );

        // Unpacks the direction step (+1, -1 or 0), whether the endpoint angle exceeds 8 degrees,
        // and that angle.
        int rotationStep = (int) directionInfo[0];
        int requiresRotation = directionInfo[1] == 1.0d ? 1 : 0;
        double initialAngle = directionInfo[2];
        double adjustedSpinRate = this.realSpinRate;
        double improvedAngle = initialAngle;
        double previousAngle = initialAngle;
        double chosenAxisX = 0.0d;
        double chosenAxisY = 0.0d;
        double chosenAxisZ = 0.0d;
        int iterations = 0;

        // Nudge the spin rate while the rotation-corrected endpoints keep converging
        while (requiresRotation != 0 && iterations < 20 && rotationStep != 0) {
            // A step of +1 raises the trial rate by 0.05 and -1 lowers it, for example 4.00 →
            // 4.05; a rate that reaches 0 stops the search.
            adjustedSpinRate = adjustedSpinRate + rotationStep * 0.05d;
            if (adjustedSpinRate <= 0.0d) {
                break;
            }

            // Trial samples per revolution; 4.05 rev/s at 1000 Hz gives about 246.9.
            double candidateRate = sampleRate / adjustedSpinRate;
            double[][] alternateRotations = this.rotateSpinVectors(
                    shiftedX,
                    shiftedY,
                    shiftedZ,
                    spinAxisVector[0],
                    spinAxisVector[1],
                    spinAxisVector[2],
                    startOffset,
                    revolutionStart,
                    endOffset,
                    (int) candidateRate,
                    candidateRate,
                    1
            );

            seedRotatedX = alternateRotations[0];
            seedRotatedY = alternateRotations[1];
            seedRotatedZ = alternateRotations[2];
            double candidateAxisX = alternateRotations[3][0];
            double candidateAxisY = alternateRotations[3][1];
            double candidateAxisZ = alternateRotations[3][2];

            directionInfo = this.evaluateSpinDirection(
                    spinAxisVector[0],
                    spinAxisVector[1],
                    spinAxisVector[2],
                    seedRotatedX,
                    seedRotatedY,
                    seedRotatedZ,
                    candidateAxisX,
                    candidateAxisY,
                    candidateAxisZ
            );

            rotationStep = (int) directionInfo[0];
            requiresRotation = directionInfo[1] == 1.0d ? 1 : 0;

            // Stops as soon as the endpoint angle grows, keeping the last improving axis.
            if (directionInfo[2] > previousAngle) {
                break;
            }
            improvedAngle = directionInfo[2];
            chosenAxisX = candidateAxisX;
            chosenAxisY = candidateAxisY;
            chosenAxisZ = candidateAxisZ;
            // Stops once the endpoints lie within 8 degrees; the loop ends in any case after 20
            // iterations or when the direction becomes 0.
            if (requiresRotation == 0) {
                break;
            }
            iterations++;
            previousAngle = improvedAngle;
        }

        // A tuned axis is used only when it lowered the endpoint angle by more than 2 degrees;
        // otherwise the seed axis from the first pass stays.
        if (!(Math.abs(initialAngle - improvedAngle) > 2.0d)) {
            chosenAxisX = seedAxisX;
            chosenAxisY = seedAxisY;
            chosenAxisZ = seedAxisZ;
        }

        double chosenAxisMagnitude = Math.sqrt(chosenAxisX * chosenAxisX + chosenAxisY * chosenAxisY + chosenAxisZ * chosenAxisZ);
        // A zero axis cannot be normalised, so the sentinel -9998 is returned and calculate turns
        // it into INVALID_LAUNCH_PARAMS.
        if (chosenAxisMagnitude == 0.0d) {
            return -9998.0d;
        }

        // Converts the estimated axis and the chosen de-rotated axis into an angle measured in the
        // frame defined by gravity.
        return this.computeSpinAxisDegrees(
                spinAxisVector[0],
                spinAxisVector[1],
                spinAxisVector[2],
                chosenAxisX / chosenAxisMagnitude,
                chosenAxisY / chosenAxisMagnitude,
                chosenAxisZ / chosenAxisMagnitude,
                gravityVector[0],
                gravityVector[1],
                gravityVector[2]
        );
    }

    /**
     * Maps speed, spin rate and spin axis in degrees to a horizontal and a vertical offset. It
     * returns null for a speed of 0 or less, and the result is scaled down when it lies farther
     * than 0.8 from the origin.
     */
    public static double[] strikeOffset(double speed, double spinRate, double spinAxis) {
        double horizontalOffset = 0.0d;
        double verticalOffset = 0.0d;
        if (speed > 0.0d) {
            // The size grows with spin and falls with speed, capped at 0.9.
            double magnitude = Math.min(0.6911503837897545d * spinRate * 1.5d / speed, 0.9d);
            double rotationFactor = 0.0d;

            // The tilt is 0.8 times the axis's angular distance from 0 or 180, negative below 180
            // and positive above. For example, 45 gives -36, 135 gives -36 and 300 gives 48;
            // values outside [0, 360) give 0.
            if (spinAxis >= 0.0d && spinAxis < 90.0d) {
                rotationFactor = -0.8d * spinAxis;
            } else if (spinAxis >= 90.0d && spinAxis < 180.0d) {
                rotationFactor = (180.0d - spinAxis) * -0.8d;
            } else if (spinAxis >= 180.0d && spinAxis < 270.0d) {
                rotationFactor = (spinAxis - 180.0d) * 0.8d;
            } else if (spinAxis >= 270.0d && spinAxis < 360.0d) {
                rotationFactor = (360.0d - spinAxis) * 0.8d;
            }

            double angleDegrees;
            // Axis values under 90 use 90 - axis and values over 270 use axis - 270; everything in
            // between uses 90.
            if (spinAxis < 90.0d) {
                angleDegrees = 90.0d - spinAxis;
            } else if (spinAxis > 270.0d) {
                angleDegrees = spinAxis - 270.0d;
            } else {
                angleDegrees = 90.0d;
            }

            double angleCosine = Math.cos(Math.toRadians(angleDegrees));
            horizontalOffset = Math.sin(Math.toRadians(rotationFactor)) * magnitude;
            // With magnitude 0.5 and axis 45: the horizontal offset is sin(-36°) * 0.5 ≈ -0.294,
            // and the vertical one is (1 - cos 45°) * 0.5 * cos 36° + 0.25 ≈ 0.369, capped at 0.8.
            verticalOffset = Math.min(0.8d, (1.0d - angleCosine) * magnitude * Math.cos(Math.toRadians(rotationFactor)) + 0.25d);
            // When the pair lies farther than 0.8 from the origin, both are multiplied by 0.8
            // once; the result can still exceed 0.8.
            if (Math.sqrt(horizontalOffset * horizontalOffset + verticalOffset * verticalOffset) > 0.8d) {
                horizontalOffset *= 0.8d;
                verticalOffset *= 0.8d;
            }

            return new double[]{horizontalOffset, verticalOffset};
        }
        return null;
    }

    /**
     * Reads launchSpeed, realSpinRate and launchSpinAxis, so all three must already be set.
     */
    private double[] computeStrikeLocation() {
        return strikeOffset(this.launchSpeed, this.realSpinRate, this.launchSpinAxis);
    }

    /**
     * Estimates a launch angle in degrees folded into 0..45. It finds the local rotation axis from
     * successive centred unit vectors just after samplingCenter, rotates the first of them back by
     * the spin angle accumulated since samplingStart, and measures its angle to the vector at
     * sample 34.
     */
    private double computeLaunchAngle(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            int samplingStart,
            int samplingCenter,
            int samplingEnd
    ) {
        // One revolution of samples, for example 250 at 1000 Hz and 4 rev/s, shortened below if it
        // would pass samplingEnd.
        int windowSize = (int) Math.round(this.sampleRate / this.realSpinRate);
        int averagingStart = samplingCenter + 20;
        // Shrinks the averaging window so that it ends at samplingEnd.
        if (samplingEnd < averagingStart + windowSize - 1) {
            windowSize = samplingEnd - averagingStart + 1;
        }

        double meanX = this.averageValues(xValues, averagingStart, windowSize);
        double meanY = this.averageValues(yValues, averagingStart, windowSize);
        double meanZ = this.averageValues(zValues, averagingStart, windowSize);

        // Takes up to 41 samples starting at averagingStart, fewer near samplingEnd.
        int sliceEnd = Math.min(averagingStart + 40, samplingEnd);
        int sliceLength = sliceEnd - averagingStart + 1;
        double[] normalizedX = new double[sliceLength];
        double[] normalizedY = new double[sliceLength];
        double[] normalizedZ = new double[sliceLength];

        for (int index = averagingStart; index < sliceEnd; index++) {
            double rawX = xValues[index];
            double rawY = yValues[index];
            double rawZ = zValues[index];
            double centeredX = rawX - meanX;
            double centeredY = rawY - meanY;
            double centeredZ = rawZ - meanZ;
            double magnitude = Math.sqrt(centeredX * centeredX + centeredY * centeredY + centeredZ * centeredZ);

            if (magnitude != 0.0d) {
                normalizedX[index - averagingStart] = centeredX / magnitude;
                normalizedY[index - averagingStart] = centeredY / magnitude;
                normalizedZ[index - averagingStart] = centeredZ / magnitude;
            } else {
                normalizedX[index - averagingStart] = 0.0d;
                normalizedY[index - averagingStart] = 0.0d;
                normalizedZ[index - averagingStart] = 0.0d;
            }
        }

        // Sums the cross products of successive unit vectors; their mean direction is the axis the
        // vectors are turning around.
        double summedProductX = 0.0d;
        double summedProductY = 0.0d;
        double summedProductZ = 0.0d;
        for (int index = 0; index < normalizedX.length - 1; index++) {
            double currentX = normalizedX[index];
            double currentY = normalizedY[index];
            double currentZ = normalizedZ[index];
            double nextX = normalizedX[index + 1];
            double nextY = normalizedY[index + 1];
            double nextZ = normalizedZ[index + 1];

            summedProductX += currentY * nextZ - currentZ * nextY;
            summedProductY += currentZ * nextX - currentX * nextZ;
            summedProductZ += currentX * nextY - currentY * nextX;
        }

        double pairCount = normalizedX.length - 1;
        double axisX = 0.0d;
        double axisY = 0.0d;
        double axisZ = 0.0d;
        // The spin angle per sample: 360 * 4 / 1000 = 1.44 degrees at 4 rev/s and 1000 Hz.
        double spinAngleIncrement = Math.toRadians((360.0d * this.realSpinRate) / this.sampleRate);
        // The reference direction is sample 34 of the raw arrays, whatever the kick position.
        double launchVectorX = xValues[34];
        double launchVectorY = yValues[34];
        double launchVectorZ = zValues[34];
        double launchVectorMagnitude = Math.sqrt(launchVectorX * launchVectorX + launchVectorY * launchVectorY + launchVectorZ * launchVectorZ);
        double targetX;
        double targetY;
        double targetZ;
        if (launchVectorMagnitude != 0.0d) {
            // X and Y are swapped here and swapped back in the dot product below, so that product
            // equals the plain dot with this unit vector.
            targetX = launchVectorY / launchVectorMagnitude;
            targetY = launchVectorX / launchVectorMagnitude;
            targetZ = launchVectorZ / launchVectorMagnitude;
        } else {
            targetX = 0.0d;
            targetY = 0.0d;
            targetZ = 0.0d;
        }

        double initialX = 0.0d;
        double initialY = 0.0d;
        double initialZ = 0.0d;
        if (pairCount > 0.0d) {
            double averageX = summedProductX / pairCount;
            double averageY = summedProductY / pairCount;
            double averageZ = summedProductZ / pairCount;
            double axisMagnitude = Math.sqrt(averageX * averageX + averageY * averageY + averageZ * averageZ);
            if (axisMagnitude != 0.0d) {
                axisX = averageX / axisMagnitude;
                axisY = averageY / axisMagnitude;
                axisZ = averageZ / axisMagnitude;
            } else {
                axisX = 0.0d;
                axisY = 0.0d;
            }
            initialX = normalizedX[0];
            initialY = normalizedY[0];
            initialZ = normalizedZ[0];
        }

        // Precomputes axis × v and axis · v for rotating the first vector with the Rodrigues
        // formula.
        double crossX = axisY * initialZ - axisZ * initialY;
        double crossY = axisZ * initialX - axisX * initialZ;
        double crossZ = axisX * initialY - axisY * initialX;
        double dotProduct = initialX * axisX + initialY * axisY + initialZ * axisZ;
        double angleAccumulator = 0.0d;
        int angleSampleCount = 0;

        // Tries 11 lags centred on the distance from samplingStart to averagingStart, for example
        // 215..225 when that distance is 220, and averages the angles.
        for (int offset = averagingStart - samplingStart - 5; offset <= averagingStart - samplingStart + 5; offset++) {
            double cosValue = Math.cos(offset * spinAngleIncrement);
            double sinValue = Math.sin(-offset * spinAngleIncrement);
            double rotatedX = crossX * sinValue + (initialX * cosValue + (1.0d - cosValue) * dotProduct * axisX);
            double rotatedY = crossY * sinValue + (initialY * cosValue + (1.0d - cosValue) * dotProduct * axisY);
            double rotatedZ = (1.0d - cosValue) * dotProduct * axisZ + initialZ * cosValue + sinValue * crossZ;
            double rotationMagnitude = Math.sqrt(rotatedX * rotatedX + rotatedY * rotatedY + rotatedZ * rotatedZ);
            double normalizedRotatedX = 0.0d;
            double normalizedRotatedY = 0.0d;
            double normalizedRotatedZ = 0.0d;

            if (rotationMagnitude != 0.0d) {
                normalizedRotatedX = rotatedX / rotationMagnitude;
                normalizedRotatedY = rotatedY / rotationMagnitude;
                normalizedRotatedZ = rotatedZ / rotationMagnitude;
            }

            double dotAlignment = normalizedRotatedZ * targetZ + (normalizedRotatedY * targetX + normalizedRotatedX * targetY);
            // The dot product is capped at 1 so that rounding cannot push acos past its domain at
            // the top end.
            angleAccumulator += Math.toDegrees(Math.abs(Math.acos(Math.min(1.0d, dotAlignment))));
            angleSampleCount++;
        }

        double angleAverage = angleSampleCount > 0 ? angleAccumulator / angleSampleCount : 0.0d;
        // Folds the angle into 0..45: 70 → 20, 130 → 40, 170 → 80 → 10.
        while (angleAverage > 45.0d) {
            angleAverage = Math.abs(angleAverage - 90.0d);
        }
        return angleAverage;
    }

    /**
     * Rounds half away from zero to the given number of decimals: 2.25 with 1 decimal gives
     * floor(22.5 + 0.5) / 10 = 2.3, and -2.25 gives -2.3. A negative decimals count is treated as
     * 0.
     */
    private double roundTo(double value, int decimals) {
        double absValue = value >= 0.0d ? value : -value;
        int safeDecimals = decimals >= 0 ? decimals : 0;
        double scale = Math.pow(10.0d, safeDecimals);
        double roundedAbs = Math.floor(absValue * scale + 0.5d) / scale;
        return value >= 0.0d ? roundedAbs : -roundedAbs;
    }

    /**
     * Finds the first clean stretch after the kick, smooths it, and takes the first local minimum
     * and maximum on each axis. It returns the resultant half-swing amplitude, the mean index of
     * those six extrema in full-array coordinates, and the clean start index.
     */
    private double[] computeCleanDataStats(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            int startOffset,
            int endOffset,
            int sampleRate
    ) throws KickException {
        double cleanDataOffset = this.findCleanStartIndex(xValues, yValues, zValues, startOffset, sampleRate);
        if (cleanDataOffset == -1.0d) {
            throw new KickException(ErrorCode.CANT_CALC_CLEAN_INDEX);
        }
        // The clean stretch must begin fewer than 400 samples after the kick and leave at least
        // 100 samples before endOffset.
        if (cleanDataOffset - startOffset >= 400.0d) {
            throw new KickException(ErrorCode.CLEAN_DATA_TOO_FAR_FROM_KICK);
        }
        if (endOffset - cleanDataOffset < 100.0d) {
            throw new KickException(ErrorCode.NOT_ENOUGH_CLEAN_DATA);
        }

        // Copies the clean stretch, inclusive of endOffset, into arrays that start at 0; later
        // indices are relative to the clean start.
        double[] cleanX = new double[endOffset - (int) cleanDataOffset + 1];
        double[] cleanY = new double[endOffset - (int) cleanDataOffset + 1];
        double[] cleanZ = new double[endOffset - (int) cleanDataOffset + 1];
        int targetIndex = 0;
        for (int index = (int) cleanDataOffset; index <= endOffset; index++) {
            cleanX[targetIndex] = xValues[index];
            cleanY[targetIndex] = yValues[index];
            cleanZ[targetIndex] = zValues[index];
            targetIndex++;
        }

        // The forward average spans 51 samples at 1000 Hz and 11 at other rates.
        int rollingAverageWindow = sampleRate == 1000 ? 50 : 10;
        int averagedLength = cleanX.length;
        double[] smoothedX = new double[averagedLength];
        double[] smoothedY = new double[averagedLength];
        double[] smoothedZ = new double[averagedLength];
        for (int index = 0; index < averagedLength; index++) {
            // Near the tail the window shrinks to the remaining samples, so the last entry is just
            // the last raw value.
            int remaining = index + rollingAverageWindow >= averagedLength ? averagedLength - index : rollingAverageWindow + 1;
            smoothedX[index] = this.averageValues(cleanX, index, remaining);
            smoothedY[index] = this.averageValues(cleanY, index, remaining);
            smoothedZ[index] = this.averageValues(cleanZ, index, remaining);
        }

        // A drifting signal uses a 40-sample window for the extremum search instead of 150, so
        // closer, smaller swings can still be found.
        boolean drifting = this.isDataDrifting(smoothedX, smoothedY, smoothedZ, rollingAverageWindow);
        ErrorLog.debug("", "isDataDrifting: " + drifting);
        int smoothingWindow = drifting ? 40 : 150;

        // The finer average spans 11 samples at 1000 Hz and 3 at 200 Hz; the extremum values are
        // read from it rather than from the heavier average.
        int finerAverageWindow = rollingAverageWindow / 5;
        double[] finerX = new double[averagedLength];
        double[] finerY = new double[averagedLength];
        double[] finerZ = new double[averagedLength];
        for (int index = 0; index < averagedLength; index++) {
            int remaining = index + finerAverageWindow >= averagedLength ? averagedLength - index : finerAverageWindow + 1;
            finerX[index] = this.averageValues(cleanX, index, remaining);
            finerY[index] = this.averageValues(cleanY, index, remaining);
            finerZ[index] = this.averageValues(cleanZ, index, remaining);
        }

        ArrayList<ClassifiedSample> minimaX = new ArrayList<>();
        ArrayList<ClassifiedSample> minimaY = new ArrayList<>();
        ArrayList<ClassifiedSample> minimaZ = new ArrayList<>();
        ArrayList<ClassifiedSample> maximaX = new ArrayList<>();
        ArrayList<ClassifiedSample> maximaY = new ArrayList<>();
        ArrayList<ClassifiedSample> maximaZ = new ArrayList<>();

        // Mode 0 collects minima and mode 1 maxima, each for all three axes; only the first hit
        // per axis and mode is kept.
        for (int searchMode = 0; searchMode < 2; searchMode++) {
            for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                ArrayList<ClassifiedSample> outputList = null;
                double[] sourceValues = null;
                double[] comparisonValues = null;

                switch (axisIndex) {
                    case 0:
                        sourceValues = smoothedX;
                        outputList = searchMode == 0 ? minimaX : maximaX;
                        comparisonValues = finerX;
                        break;
                    case 1:
                        sourceValues = smoothedY;
                        outputList = searchMode == 0 ? minimaY : maximaY;
                        comparisonValues = finerY;
                        break;
                    case 2:
                        sourceValues = smoothedZ;
                        outputList = searchMode == 0 ? minimaZ : maximaZ;
                        comparisonValues = finerZ;
                        break;
                }

                // Limits the window to the data length; a 150 window gives a half-window of 75.
                int effectiveWindow = Math.min(smoothingWindow, sourceValues.length - 1);
                int halfWindow = effectiveWindow / 2;
                int foundIndex = 0;

                for (; foundIndex < sourceValues.length; foundIndex++) {
                    int leftBound;
                    int rightBound;
                    if (foundIndex - halfWindow < 0) {
                        leftBound = 0;
                        rightBound = foundIndex + halfWindow;
                    } else if (foundIndex + halfWindow >= sourceValues.length - 1) {
                        leftBound = foundIndex - halfWindow;
                        rightBound = sourceValues.length - 1;
                    } else {
                        leftBound = foundIndex - halfWindow;
                        rightBound = foundIndex + halfWindow;
                    }

                    double currentValue = sourceValues[foundIndex];
                    double windowExtremeValue;
                    if (searchMode == 0) {
                        double[] minimumInfo = this.findMinInWindow(sourceValues, leftBound, rightBound - leftBound + 1);
                        windowExtremeValue = minimumInfo[0];
                    } else {
                        double[] maximumInfo = this.findMaxInWindow(sourceValues, leftBound, rightBound - leftBound + 1);
                        windowExtremeValue = maximumInfo[0];
                    }

                    // The first index after 0 that equals the extreme of its window is taken;
                    // index 0 is skipped so a falling or rising start does not count.
                    if (foundIndex > 0 && currentValue == windowExtremeValue) {
                        // The finer search window is shifted by (w - w / 5) / 2, which is 20
                        // samples at 1000 Hz and 4 at 200 Hz, and its end is capped at the array
                        // length.
                        int detailedStart = leftBound + (rollingAverageWindow - rollingAverageWindow / 5) / 2;
                        int detailedEnd = Math.min(rightBound + (rollingAverageWindow - rollingAverageWindow / 5) / 2, comparisonValues.length);
                        ClassifiedSample sample = new ClassifiedSample();
                        sample.index = foundIndex;
                        if (searchMode == 0) {
                            double[] detailedMinimumInfo = this.findMinInWindow(comparisonValues, detailedStart, detailedEnd - detailedStart + 1);
                            sample.value = detailedMinimumInfo[0];
                        } else {
                            double[] detailedMaximumInfo = this.findMaxInWindow(comparisonValues, detailedStart, detailedEnd - detailedStart + 1);
                            sample.value = detailedMaximumInfo[0];
                        }
                        outputList.add(sample);
                        break;
                    }
                }

                // When no extremum was found, the start or the near-end sample is used, depending
                // on the trend. A minimum takes index 0 when the series rises, and a maximum takes
                // it when the series falls.
                if (foundIndex >= sourceValues.length - 1) {
                    double first = sourceValues[0];
                    double last = sourceValues[sourceValues.length - 1 - rollingAverageWindow / 5 / 2];
                    ClassifiedSample sample = new ClassifiedSample();
                    if (searchMode == 0 ? first < last : first > last) {
                        sample.index = 0;
                        sample.value = comparisonValues[0];
                    } else {
                        sample.index = comparisonValues.length - 1 - rollingAverageWindow / 5 / 2;
                        sample.value = comparisonValues[sample.index];
                    }
                    outputList.add(sample);
                }
            }
        }

        // Converts clean-relative indices back to full-array positions, adding half the rolling
        // window: 25 + clean start at 1000 Hz.
        int cleanOffset = (int) Math.round(rollingAverageWindow / 2 + cleanDataOffset);
        ClassifiedSample sampleMaxX = maximaX.get(0);
        ClassifiedSample sampleMinX = minimaX.get(0);
        // The half swing between the first max and min; a max of 180 and a min of -20 gives 100.
        final double xResultantAmp = (sampleMaxX.value - sampleMinX.value) / 2.0d;
        final int xResultantStartIndex = sampleMinX.index + cleanOffset;
        final int xResultantEndIndex = sampleMaxX.index + cleanOffset;

        ClassifiedSample sampleMaxY = maximaY.get(0);
        ClassifiedSample sampleMinY = minimaY.get(0);
        final double yResultantAmp = (sampleMaxY.value - sampleMinY.value) / 2.0d;
        final int yResultantStartIndex = sampleMinY.index + cleanOffset;
        final int yResultantEndIndex = sampleMaxY.index + cleanOffset;

        ClassifiedSample sampleMaxZ = maximaZ.get(0);
        ClassifiedSample sampleMinZ = minimaZ.get(0);
        final double zResultantAmp = (sampleMaxZ.value - sampleMinZ.value) / 2.0d;
        final int zResultantStartIndex = sampleMinZ.index + cleanOffset;
        final int zResultantEndIndex = sampleMaxZ.index + cleanOffset;

        // Combines the per-axis amplitudes into one length: amplitudes 100, 200 and 200 give
        // sqrt(90000) = 300.
        double resultantAmp = Math.sqrt(xResultantAmp * xResultantAmp + yResultantAmp * yResultantAmp + zResultantAmp * zResultantAmp);
        // The mean of the six extremum positions, which the regression path of calculate uses as
        // the third input.
        double totalCentersIndex = (xResultantStartIndex + xResultantEndIndex + yResultantStartIndex + yResultantEndIndex + zResultantStartIndex + zResultantEndIndex) / 6.0d;
        return new double[]{resultantAmp, totalCentersIndex, cleanDataOffset};
    }

    /**
     * Returns the first index after the kick where the recent sample-to-sample change settles
     * below 300. Only 200 and 1000 Hz are handled; other rates give -1.
     */
    private double findCleanStartIndex(double[] xValues, double[] yValues, double[] zValues, int samplingStart, int sampleRate) {
        double[] deltaMagnitudes = new double[xValues.length];
        for (int index = 0; index < xValues.length - 1; index++) {
            double currentDeltaX = Math.abs(xValues[index + 1] - xValues[index]);
            double currentDeltaY = Math.abs(yValues[index + 1] - yValues[index]);
            double currentDeltaZ = Math.abs(zValues[index + 1] - zValues[index]);
            deltaMagnitudes[index] = Math.sqrt(currentDeltaX * currentDeltaX + currentDeltaY * currentDeltaY + currentDeltaZ * currentDeltaZ);
        }

        int cleanStartIndex = -1;
        // At 200 Hz the search starts 10 samples after the kick and averages the last 6 change
        // magnitudes.
        if (sampleRate == 200) {
            for (int index = samplingStart + 10; index < deltaMagnitudes.length; index++) {
                double recentAverage = this.averageValues(deltaMagnitudes, index - 5, 6);
                if (recentAverage < 300.0d) {
                    cleanStartIndex = index;
                    break;
                }
            }
        } else if (sampleRate == 1000) {
            // At 1000 Hz it starts 50 samples after the kick, averages 26 magnitudes, and also
            // requires no axis above 1800 in that stretch.
            for (int index = samplingStart + 50; index < deltaMagnitudes.length; index++) {
                double recentAverage = this.averageValues(deltaMagnitudes, index - 25, 26);
                if (recentAverage < 300.0d && !this.exceedsSensorLimit(xValues, yValues, zValues, index - 25, index)) {
                    cleanStartIndex = index;
                    break;
                }
            }
        }
        return cleanStartIndex;
    }

    /**
     * Averages the unit cross product of each sample with the one 10 later, over at most
     * windowSize revolutions. By the right-hand rule the result points along the rotation axis, in
     * the sense the vectors turn.
     */
    private double[] computeSpinAxisVector(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            int startOffset,
            int endOffset,
            double spinRate,
            int windowSize
    ) throws KickException {
        // Caps the end at startOffset + samples-per-revolution * windowSize: 250 samples past the
        // start at 1000 Hz and 4 rev/s.
        int latestIndex = (int) Math.round((this.sampleRate / spinRate) * windowSize) + startOffset;
        if (latestIndex <= endOffset) {
            endOffset = latestIndex;
        }

        // Each step reads index + 10, so at least 11 samples are needed; fewer throws
        // NOT_ENOUGH_DATA_FOR_SPIN_VECTOR.
        int scanEnd = endOffset - 10;
        if (scanEnd <= startOffset) {
            throw new KickException(ErrorCode.NOT_ENOUGH_DATA_FOR_SPIN_VECTOR);
        }

        int validSamples = 0;
        double sumAxisX = 0.0d;
        double sumAxisY = 0.0d;
        double sumAxisZ = 0.0d;

        for (int index = startOffset; index <= scanEnd; index++) {
            double normalizedVector1X = 0.0d;
            double normalizedVector1Y = 0.0d;
            double normalizedVector1Z = 0.0d;
            double normalizedVector2X = 0.0d;
            double normalizedVector2Y = 0.0d;
            double normalizedVector2Z = 0.0d;

            double rawVector1X = xValues[index];
            double rawVector1Y = yValues[index];
            double rawVector1Z = zValues[index];
            double rawVector1Magnitude = Math.sqrt(rawVector1X * rawVector1X + rawVector1Y * rawVector1Y + rawVector1Z * rawVector1Z);
            if (rawVector1Magnitude != 0.0d) {
                normalizedVector1X = rawVector1X / rawVector1Magnitude;
                normalizedVector1Y = rawVector1Y / rawVector1Magnitude;
                normalizedVector1Z = rawVector1Z / rawVector1Magnitude;
            }

            double rawVector2X = xValues[index + 10];
            double rawVector2Y = yValues[index + 10];
            double rawVector2Z = zValues[index + 10];
            double rawVector2Magnitude = Math.sqrt(rawVector2X * rawVector2X + rawVector2Y * rawVector2Y + rawVector2Z * rawVector2Z);
            if (rawVector2Magnitude != 0.0d) {
                normalizedVector2X = rawVector2X / rawVector2Magnitude;
                normalizedVector2Y = rawVector2Y / rawVector2Magnitude;
                normalizedVector2Z = rawVector2Z / rawVector2Magnitude;
            }

            double crossProductX = normalizedVector1Y * normalizedVector2Z - normalizedVector1Z * normalizedVector2Y;
            double crossProductY = normalizedVector1Z * normalizedVector2X - normalizedVector2Z * normalizedVector1X;
            double crossProductZ = normalizedVector1X * normalizedVector2Y - normalizedVector1Y * normalizedVector2X;
            double crossProductMagnitude = Math.sqrt(crossProductX * crossProductX + crossProductY * crossProductY + crossProductZ * crossProductZ);
            double normalizedCrossProductX = 0.0d;
            double normalizedCrossProductY = 0.0d;
            double normalizedCrossProductZ = 0.0d;

            if (crossProductMagnitude != 0.0d) {
                normalizedCrossProductX = crossProductX / crossProductMagnitude;
                normalizedCrossProductY = crossProductY / crossProductMagnitude;
                normalizedCrossProductZ = crossProductZ / crossProductMagnitude;
            }

            // Pairs with a zero cross product add nothing but still count, which pulls the average
            // toward zero before it is normalised.
            sumAxisX += normalizedCrossProductX;
            validSamples++;
            sumAxisY += normalizedCrossProductY;
            sumAxisZ += normalizedCrossProductZ;
        }

        double finalAxisX = 0.0d;
        double finalAxisY = 0.0d;
        double finalAxisZ = 0.0d;
        if (validSamples > 0) {
            finalAxisX = sumAxisX / validSamples;
            finalAxisY = sumAxisY / validSamples;
            finalAxisZ = sumAxisZ / validSamples;
            double finalMagnitude = Math.sqrt(finalAxisX * finalAxisX + finalAxisY * finalAxisY + finalAxisZ * finalAxisZ);
            if (finalMagnitude != 0.0d) {
                finalAxisX /= finalMagnitude;
                finalAxisY /= finalMagnitude;
                finalAxisZ /= finalMagnitude;
            } else {
                finalAxisX = 0.0d;
                finalAxisY = 0.0d;
                finalAxisZ = 0.0d;
            }
        }

        return new double[]{finalAxisX, finalAxisY, finalAxisZ};
    }

    /**
     * True if any axis exceeds 1800 in absolute value within the inclusive range; stops at the
     * first such sample.
     */
    private boolean exceedsSensorLimit(double[] xValues, double[] yValues, double[] zValues, int startOffset, int endOffset) {
        boolean exceeded = false;
        for (int index = startOffset; index <= endOffset; index++) {
            double absX = Math.abs(xValues[index]);
            double absY = Math.abs(yValues[index]);
            double absZ = Math.abs(zValues[index]);
            if (absX > 1800.0d || absY > 1800.0d || absZ > 1800.0d) {
                exceeded = true;
                break;
            }
        }
        return exceeded;
    }

    /**
     * Classifies each step of the smoothed signal as rising, falling or flat, and marks peaks
     * where a mostly rising run meets a mostly falling one. The signal counts as drifting when
     * peaks are many, close together and similar in height.
     */
    private boolean isDataDrifting(double[] xValues, double[] yValues, double[] zValues, int smoothingWindowSize) {
        // Skips the last smoothingWindowSize entries of the smoothed input, whose averages are
        // shortened.
        int sampleCount = xValues.length - smoothingWindowSize;
        int[] smoothedX = new int[sampleCount - 1];
        int[] smoothedY = new int[sampleCount - 1];
        int[] smoothedZ = new int[sampleCount - 1];

        for (int index = 0; index < sampleCount - 1; index++) {
            double currentX = xValues[index];
            double currentY = yValues[index];
            double currentZ = zValues[index];
            double deltaX = xValues[index + 1] - currentX;
            double deltaY = yValues[index + 1] - currentY;
            double deltaZ = zValues[index + 1] - currentZ;

            // Codes: 2 for rise, 1 for fall, 0 for flat. Flat steps count toward both sides of the
            // peak test.
            if (deltaX > 0.0d) {
                smoothedX[index] = 2;
            } else if (deltaX < 0.0d) {
                smoothedX[index] = 1;
            } else {
                smoothedX[index] = 0;
            }

            if (deltaY > 0.0d) {
                smoothedY[index] = 2;
            } else if (deltaY < 0.0d) {
                smoothedY[index] = 1;
            } else {
                smoothedY[index] = 0;
            }

            if (deltaZ > 0.0d) {
                smoothedZ[index] = 2;
            } else if (deltaZ < 0.0d) {
                smoothedZ[index] = 1;
            } else {
                smoothedZ[index] = 0;
            }
        }

        ArrayList<ClassifiedSample> peaksX = new ArrayList<>();
        ArrayList<ClassifiedSample> peaksY = new ArrayList<>();
        ArrayList<ClassifiedSample> peaksZ = new ArrayList<>();

        for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
            int[] smoothedValues = null;
            switch (axisIndex) {
                case 0:
                    smoothedValues = smoothedX;
                    break;
                case 1:
                    smoothedValues = smoothedY;
                    break;
                case 2:
                    smoothedValues = smoothedZ;
                    break;
            }

            // A peak needs at least 4 of the 6 steps before it rising or flat, and at least 4 of
            // the 6 from it onward falling or flat.
            for (int index = 6; index < smoothedValues.length - 5 - 1; index++) {
                int leftCount = this.countValue(smoothedValues, index - 6, index - 1, 2)
                        + this.countValue(smoothedValues, index - 6, index - 1, 0);
                int rightCount = this.countValue(smoothedValues, index, index + 5, 1)
                        + this.countValue(smoothedValues, index, index + 5, 0);

                if (leftCount >= 4 && rightCount >= 4) {
                    double[] rawValues = null;
                    ArrayList<ClassifiedSample> outputList = null;

                    switch (axisIndex) {
                        case 0:
                            rawValues = xValues;
                            outputList = peaksX;
                            break;
                        case 1:
                            rawValues = yValues;
                            outputList = peaksY;
                            break;
                        case 2:
                            rawValues = zValues;
                            outputList = peaksZ;
                            break;
                    }

                    ClassifiedSample sample = new ClassifiedSample();
                    sample.index = index;
                    sample.value = rawValues[index];
                    outputList.add(sample);
                    // After a peak the next 40 indices are skipped, so peaks lie at least 41
                    // samples apart.
                    index += 40;
                }
            }
        }

        boolean drifting = false;
        int averageSpacing = -1;
        int averageDelta = 0;

        // Needs at least two peaks on every axis; otherwise averageSpacing stays -1 and the result
        // is false.
        if (peaksX.size() > 1 && peaksY.size() > 1 && peaksZ.size() > 1) {
            double averageSpacingX = 0.0d;
            double averageSpacingY = 0.0d;
            double deltaRangeX = 0.0d;
            double deltaRangeY = 0.0d;

            for (int axisIndex = 0; axisIndex < 3; axisIndex++) {
                ArrayList<ClassifiedSample> peaks = null;
                switch (axisIndex) {
                    case 0:
                        peaks = peaksX;
                        break;
                    case 1:
                        peaks = peaksY;
                        break;
                    case 2:
                        peaks = peaksZ;
                        break;
                }

                int[] spacing = new int[peaks.size() - 1];
                double[] peakDelta = new double[peaks.size() - 1];

                for (int index = 1; index < peaks.size(); index++) {
                    ClassifiedSample previous = peaks.get(index - 1);
                    ClassifiedSample current = peaks.get(index);
                    spacing[index - 1] = current.index - previous.index;
                    // Peak heights are truncated to int before differencing, so 110.9 - 100.2
                    // becomes 10.
                    peakDelta[index - 1] = (int) current.value - (int) previous.value;
                }

                switch (axisIndex) {
                    case 0:
                        averageSpacingX = this.averageInts(spacing, 0, spacing.length);
                        deltaRangeX = this.findMaxInWindow(peakDelta, 0, peakDelta.length)[0]
                                - this.findMinInWindow(peakDelta, 0, peakDelta.length)[0];
                        break;
                    case 1:
                        averageSpacingY = this.averageInts(spacing, 0, spacing.length);
                        deltaRangeY = this.findMaxInWindow(peakDelta, 0, peakDelta.length)[0]
                                - this.findMinInWindow(peakDelta, 0, peakDelta.length)[0];
                        break;
                    case 2:
                        double averageSpacingZ = this.averageInts(spacing, 0, spacing.length);
                        double deltaRangeZ = this.findMaxInWindow(peakDelta, 0, peakDelta.length)[0]
                                - this.findMinInWindow(peakDelta, 0, peakDelta.length)[0];
                        // Averages the per-axis spacing and height-change range, rounded to whole
                        // numbers.
                        averageSpacing = (int) Math.round((averageSpacingX + averageSpacingY + averageSpacingZ) / 3.0d);
                        averageDelta = (int) Math.round((deltaRangeX + deltaRangeY + deltaRangeZ) / 3.0d);
                        break;
                }
            }
        }

        if (averageSpacing != -1) {
            int maxPeaks = Math.max(peaksX.size(), peaksY.size());
            // Drifting requires more than 4 peaks on some axis, a mean spacing under 150 samples
            // and a mean height-change range under 300.
            if (Math.max(peaksZ.size(), maxPeaks) > 4 && averageSpacing < 150 && averageDelta < 300) {
                drifting = true;
            }
        }

        return drifting;
    }

    /**
     * Counts matches in the inclusive range [startOffset, endOffset].
     */
    private int countValue(int[] values, int startOffset, int endOffset, int targetValue) {
        int count = 0;
        for (int index = startOffset; index <= endOffset; index++) {
            if (values[index] == targetValue) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rounds to the nearest multiple, with exact halves going down: 253.7 with multiple 5 gives
     * 250 plus remainder 3.7 > 2.5, so 255, while 252.5 gives 250. The sign is restored
     * afterwards.
     */
    private double roundToMultiple(double value, int multiple) {
        double absValue = value >= 0.0d ? value : -value;
        // Integer division of the truncated value: (int) 253.7 / 5 = 50, stored as 50.0.
        double scaledValue = (int) absValue / multiple;
        double remainder = absValue - scaledValue * multiple;
        double roundedScaledValue = remainder > multiple / 2.0d ? scaledValue + 1.0d : scaledValue;
        double resultAbs = roundedScaledValue * multiple;
        return value >= 0.0d ? resultAbs : -resultAbs;
    }

    /**
     * Maps the peak acceleration magnitude in the range and the spin rate to a launch speed
     * through a fixed cubic polynomial; calculate uses it only below 250 rpm.
     */
    private double estimateLaunchSpeedFromAmplitude(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            int startOffset,
            int endOffset,
            double spinRate
    ) {
        double maxAmplitude = 0.0d;
        for (int index = startOffset; index <= endOffset; index++) {
            double magnitude = Math.sqrt(xValues[index] * xValues[index] + yValues[index] * yValues[index] + zValues[index] * zValues[index]);
            if (magnitude > maxAmplitude) {
                maxAmplitude = magnitude;
            }
        }

        // The peak magnitude is rounded to a multiple of 5 before it enters the polynomial, as the
        // regression path also does.
        double resultantAmplitude = this.roundToMultiple(maxAmplitude, 5);

        return resultantAmplitude * 0.0551255191556418d
                + (4.5672157504356E-9d * resultantAmplitude * resultantAmplitude * resultantAmplitude
                + 7.38824086311398E-7d * resultantAmplitude * resultantAmplitude * spinRate
                + -3.11458745515018E-5d * resultantAmplitude * resultantAmplitude
                + -1.13018937215277E-4d * resultantAmplitude * spinRate * spinRate
                + -6.69145540829624E-4d * resultantAmplitude * spinRate)
                + 0.062943415762223d * spinRate * spinRate * spinRate
                + -0.328066632651499d * spinRate * spinRate
                + -0.420933743517368d * spinRate
                + 3.41112801621794d;
    }

    /**
     * Estimates revolutions per second as the mean angle that the mean-removed vector sweeps over
     * a 25 ms lag. It returns -1 when the window is empty.
     */
    private double measureSpinRateByAngle(double[] xValues, double[] yValues, double[] zValues, int startOffset, int endOffset, int sampleRate) {
        // The window starts 200 samples after the kick regardless of rate, and spans up to 500 ms.
        int windowStart = startOffset + 200;
        int windowEnd = Math.min(endOffset, sampleRate * 500 / 1000 + windowStart);
        if (windowStart < windowEnd) {
            double meanX = this.averageValues(xValues, windowStart, windowEnd - windowStart + 1);
            double meanY = this.averageValues(yValues, windowStart, windowEnd - windowStart + 1);
            double meanZ = this.averageValues(zValues, windowStart, windowEnd - windowStart + 1);
            double[] centeredX = new double[xValues.length];
            double[] centeredY = new double[yValues.length];
            double[] centeredZ = new double[zValues.length];
            for (int index = 0; index < centeredX.length; index++) {
                centeredX[index] = xValues[index] - meanX;
            }
            for (int index = 0; index < centeredY.length; index++) {
                centeredY[index] = yValues[index] - meanY;
            }
            for (int index = 0; index < centeredZ.length; index++) {
                centeredZ[index] = zValues[index] - meanZ;
            }

            // Revolutions per second from the angle swept over a fixed lag
            double revolutionSum = 0.0d;
            // Pulls the end back 25 samples so that index + lag stays inside the window; at 1000
            // Hz the lag is exactly 25.
            windowEnd -= 25;
            int stepCount = 0;
            for (int index = windowStart; index <= windowEnd; index++) {
                // The lag is 25 samples at 1000 Hz and 5 at 200 Hz.
                int laggedIndex = sampleRate * 25 / 1000 + index;
                double currentX = centeredX[index];
                double currentY = centeredY[index];
                double currentZ = centeredZ[index];
                double laggedX = centeredX[laggedIndex];
                double laggedY = centeredY[laggedIndex];
                double laggedZ = centeredZ[laggedIndex];
                // Angle over lag time over 2π gives revolutions per second: 0.628 rad over 25
                // samples at 1000 Hz gives 0.628 / 0.025 / 6.283 = 4.
                revolutionSum += Math.acos(Math.min((currentX * laggedX + currentY * laggedY + currentZ * laggedZ)
                        / (Math.sqrt(currentX * currentX + currentY * currentY + currentZ * currentZ)
                        * Math.sqrt(laggedX * laggedX + laggedY * laggedY + laggedZ * laggedZ)), 1.0d))
                        / ((double) (laggedIndex - index) / sampleRate) / 6.283185307179586d;
                stepCount++;
            }
            if (stepCount > 0) {
                return revolutionSum / stepCount;
            }
        }
        return -1.0d;
    }

    /**
     * Approximates the projection of B onto A by scaling A in 0.01 steps until B minus the scaled
     * A is perpendicular to A to within a tenth of a degree. For example, A = (1, 0, 0) and B =
     * (0.5, 1, 0) end near (0.5, 0, 0).
     */
    private double[] spinAxisFromVectors(
            double vectorAx,
            double vectorAy,
            double vectorAz,
            double vectorBx,
            double vectorBy,
            double vectorBz
    ) {
        double[] spinAxis = new double[]{0.0d, 0.0d, 0.0d};
        double magnitudeA = Math.sqrt(vectorAx * vectorAx + vectorAy * vectorAy + vectorAz * vectorAz);
        double magnitudeB = Math.sqrt(vectorBx * vectorBx + vectorBy * vectorBy + vectorBz * vectorBz);
        double dotAb = vectorAx * vectorBx + vectorAy * vectorBy + vectorAz * vectorBz;
        double cosine = magnitudeA * magnitudeB == 0.0d ? 0.0d : dotAb / (magnitudeB * magnitudeA);

        double angleAB = Math.toDegrees(Math.acos(cosine > 1.0d ? 1.0d : cosine));
        double unitAx = 0.0d;
        double unitAy = 0.0d;
        double unitAz = 0.0d;
        double step = 0.0d;

        // An acute angle steps the scale up from 0 and an obtuse one steps it down. At exactly 90
        // degrees, or with a zero A, the loop does not run and the zero vector is returned.
        if (angleAB <= 90.0d) {
            while (angleAB < 90.0d) {
                step += 0.01d;
                unitAx = vectorAx * step;
                unitAy = vectorAy * step;
                unitAz = vectorAz * step;
                double residualX = vectorBx - unitAx;
                double residualY = vectorBy - unitAy;
                double residualZ = vectorBz - unitAz;
                double residualMagnitude = Math.sqrt(residualX * residualX + residualY * residualY + residualZ * residualZ);
                double dotResidual = residualX * vectorAx + residualY * vectorAy + residualZ * vectorAz;
                double residualCosine = magnitudeA * residualMagnitude == 0.0d ? 0.0d : dotResidual / (magnitudeA * residualMagnitude);
                if (residualCosine > 1.0d) {
                    residualCosine = 1.0d;
                }
                // Rounding to 0.1 degrees sets the stop: at a scale of 0.49 in the example the
                // residual angle is 89.4, and at 0.50 it reaches 90.0.
                angleAB = this.roundTo(Math.toDegrees(Math.acos(residualCosine)), 1);
            }
            spinAxis[0] = unitAx;
            spinAxis[1] = unitAy;
            spinAxis[2] = unitAz;
        } else if (angleAB > 90.0d) {
            while (angleAB > 90.0d) {
                step -= 0.01d;
                unitAx = vectorAx * step;
                unitAy = vectorAy * step;
                unitAz = vectorAz * step;
                double residualX = vectorBx - unitAx;
                double residualY = vectorBy - unitAy;
                double residualZ = vectorBz - unitAz;
                double residualMagnitude = Math.sqrt(residualX * residualX + residualY * residualY + residualZ * residualZ);
                double dotResidual = residualX * vectorAx + residualY * vectorAy + residualZ * vectorAz;
                double residualCosine = magnitudeA * residualMagnitude == 0.0d ? 0.0d : dotResidual / (magnitudeA * residualMagnitude);
                if (residualCosine > 1.0d) {
                    residualCosine = 1.0d;
                }
                angleAB = this.roundTo(Math.toDegrees(Math.acos(residualCosine)), 1);
            }
            spinAxis[0] = unitAx;
            spinAxis[1] = unitAy;
            spinAxis[2] = unitAz;
        }

        return spinAxis;
    }

    /**
     * Rotates each unit sample back by the spin accumulated since startOffset, using the Rodrigues
     * formula about the seed axis. It returns the de-rotated unit vectors and, as row 3, their
     * normalised mean direction. startingSpinRate and spinRate carry samples per revolution here,
     * not revolutions per second.
     */
    private double[][] rotateSpinVectors(
            double[] xValues,
            double[] yValues,
            double[] zValues,
            double seedVectorX,
            double seedVectorY,
            double seedVectorZ,
            int startOffset,
            int rotationStart,
            int endOffset,
            int startingSpinRate,
            double spinRate,
            int revolutionCount
    ) {
        double magnitudeSum = 0.0d;
        double dotSum = 0.0d;
        double axisAccumulatorX = 0.0d;
        double axisAccumulatorY = 0.0d;

        // The window ends after revolutionCount revolutions, at endOffset, or 250 ms after
        // rotationStart, whichever comes first.
        int windowEnd = Math.min(Math.min(startingSpinRate * revolutionCount + rotationStart, endOffset), this.sampleRate * 250 / 1000 + rotationStart);
        double[] rotatedX = new double[windowEnd - rotationStart + 1];
        double[] rotatedY = new double[windowEnd - rotationStart + 1];
        double[] rotatedZ = new double[windowEnd - rotationStart + 1];

        for (int index = rotationStart; index <= windowEnd; index++) {
            double sourceX = xValues[index];
            double sourceY = yValues[index];
            double sourceZ = zValues[index];
            double sourceMagnitude = Math.sqrt(sourceX * sourceX + sourceY * sourceY + sourceZ * sourceZ);

            double normalizedSourceX;
            double normalizedSourceY;
            double normalizedSourceZ;
            if (sourceMagnitude != 0.0d) {
                normalizedSourceX = sourceX / sourceMagnitude;
                normalizedSourceY = sourceY / sourceMagnitude;
                normalizedSourceZ = sourceZ / sourceMagnitude;
            } else {
                normalizedSourceX = 0.0d;
                normalizedSourceY = 0.0d;
                normalizedSourceZ = 0.0d;
            }

            // The angle is -2π * (index - startOffset + 5) / samples-per-revolution; 125 samples
            // at 250 per revolution is -π, half a turn back.
            double angleRadians = (spinRate != 0.0d ? (index - startOffset + 5) / spinRate : index - startOffset + 5)
                    * 6.283185307179586d * -1.0d;

            double dotAxis = seedVectorX * normalizedSourceX + seedVectorY * normalizedSourceY + seedVectorZ * normalizedSourceZ;
            double cosineAngle = Math.cos(angleRadians);
            double sineAngle = Math.sin(angleRadians);

            // Rodrigues formula: v·cosθ + (k × v)·sinθ + k(k·v)(1 - cosθ), where k is the seed
            // axis.
            double rotatedVectorX = seedVectorX * dotAxis * (1.0d - cosineAngle)
                    + cosineAngle * normalizedSourceX
                    + (-seedVectorZ * normalizedSourceY + seedVectorY * normalizedSourceZ) * sineAngle;
            double rotatedVectorY = seedVectorY * dotAxis * (1.0d - cosineAngle)
                    + cosineAngle * normalizedSourceY
                    + (seedVectorZ * normalizedSourceX - seedVectorX * normalizedSourceZ) * sineAngle;
            double rotatedVectorZ = dotAxis * seedVectorZ * (1.0d - cosineAngle)
                    + cosineAngle * normalizedSourceZ
                    + sineAngle * (normalizedSourceY * seedVectorX + normalizedSourceX * -seedVectorY);

            double rotatedMagnitude = Math.sqrt(rotatedVectorX * rotatedVectorX + rotatedVectorY * rotatedVectorY + rotatedVectorZ * rotatedVectorZ);
            if (rotatedMagnitude != 0.0d) {
                // dotSum accumulates the Z component of the de-rotated vector, alongside the X and
                // Y accumulators.
                dotSum += rotatedVectorZ / rotatedMagnitude;
                magnitudeSum = Math.sqrt(sourceX * sourceX + sourceY * sourceY + sourceZ * sourceZ) + magnitudeSum;
                rotatedX[index - rotationStart] = rotatedVectorX / rotatedMagnitude;
                rotatedY[index - rotationStart] = rotatedVectorY / rotatedMagnitude;
                rotatedZ[index - rotationStart] = rotatedVectorZ / rotatedMagnitude;
                axisAccumulatorX += rotatedVectorX / rotatedMagnitude;
                axisAccumulatorY += rotatedVectorY / rotatedMagnitude;
            } else {
                rotatedX[index - rotationStart] = 0.0d;
                rotatedY[index - rotationStart] = 0.0d;
                rotatedZ[index - rotationStart] = 0.0d;
            }
        }

        // A window of one sample is not divided, which for a single entry is the same value.
        if (windowEnd != rotationStart) {
            axisAccumulatorX /= windowEnd - rotationStart + 1;
        }
        if (windowEnd != rotationStart) {
            axisAccumulatorY /= windowEnd - rotationStart + 1;
        }
        if (windowEnd != rotationStart) {
            dotSum /= windowEnd - rotationStart + 1;
        }

        // Normalises the mean direction; a zero mean is left as zeros.
        double seedAxisMagnitude = Math.sqrt(axisAccumulatorX * axisAccumulatorX + axisAccumulatorY * axisAccumulatorY + dotSum * dotSum);
        if (seedAxisMagnitude != 0.0d) {
            axisAccumulatorX /= seedAxisMagnitude;
            axisAccumulatorY /= seedAxisMagnitude;
            dotSum /= seedAxisMagnitude;
        }

        return new double[][]{rotatedX, rotatedY, rotatedZ, {axisAccumulatorX, axisAccumulatorY, dotSum}};
    }

    /**
     * Compares the first and last de-rotated vectors. It returns the step direction (+1 when their
     * cross product lies within 45 degrees of the target axis, -1 beyond 135, else 0), whether
     * they are more than 8 degrees apart, and that angle.
     */
    private double[] evaluateSpinDirection(
            double vectorStartX,
            double vectorStartY,
            double vectorStartZ,
            double[] vectorEndX,
            double[] vectorEndY,
            double[] vectorEndZ,
            double targetX,
            double targetY,
            double targetZ
    ) {
        int largeAngleFlag = 0;
        double normalizedStartX = 0.0d;
        double normalizedStartY = 0.0d;
        double normalizedStartZ = 0.0d;
        double normalizedEndX = 0.0d;
        double normalizedEndY = 0.0d;
        double normalizedEndZ = 0.0d;

        double rawStartX = vectorEndX[0];
        double rawStartY = vectorEndY[0];
        double rawStartZ = vectorEndZ[0];
        double rawStartMagnitude = Math.sqrt(rawStartX * rawStartX + rawStartY * rawStartY + rawStartZ * rawStartZ);
        if (rawStartMagnitude != 0.0d) {
            normalizedStartX = rawStartX / rawStartMagnitude;
            normalizedStartY = rawStartY / rawStartMagnitude;
            normalizedStartZ = rawStartZ / rawStartMagnitude;
        }

        double rawEndX = vectorEndX[vectorEndX.length - 1];
        double rawEndY = vectorEndY[vectorEndY.length - 1];
        double rawEndZ = vectorEndZ[vectorEndZ.length - 1];
        double rawEndMagnitude = Math.sqrt(rawEndX * rawEndX + rawEndY * rawEndY + rawEndZ * rawEndZ);
        if (rawEndMagnitude != 0.0d) {
            normalizedEndX = rawEndX / rawEndMagnitude;
            normalizedEndY = rawEndY / rawEndMagnitude;
            normalizedEndZ = rawEndZ / rawEndMagnitude;
        }

        // The cosine is clamped to [-1, 1] so rounding cannot make acos return NaN.
        double endpointAngleDegrees = Math.toDegrees(Math.acos(Math.max(-1.0d, Math.min(1.0d, normalizedStartX * normalizedEndX + normalizedStartY * normalizedEndY + normalizedStartZ * normalizedEndZ))));
        if (endpointAngleDegrees > 8.0d) {
            largeAngleFlag = 1;
        }

        // The cross product of the first and last vectors shows which way the residual rotation
        // runs.
        double crossX = normalizedStartY * normalizedEndZ - normalizedStartZ * normalizedEndY;
        double crossY = normalizedStartZ * normalizedEndX - normalizedEndZ * normalizedStartX;
        double crossZ = normalizedStartX * normalizedEndY - normalizedStartY * normalizedEndX;
        double crossMagnitude = Math.sqrt(crossX * crossX + crossY * crossY + crossZ * crossZ);

        double normalizedCrossX = 0.0d;
        double normalizedCrossY = 0.0d;
        double normalizedCrossZ = 0.0d;
        if (crossMagnitude != 0.0d) {
            normalizedCrossX = crossX / crossMagnitude;
            normalizedCrossY = crossY / crossMagnitude;
            normalizedCrossZ = crossZ / crossMagnitude;
        }

        double crossAlignment = normalizedCrossX * targetX + normalizedCrossY * targetY + normalizedCrossZ * targetZ;
        double crossAngleDegrees = Math.toDegrees(Math.acos(Math.min(1.0d, crossAlignment)));

        int rotationDirection = 0;
        // Between 45 and 135 degrees the direction is ambiguous, so 0 is returned and the tuning
        // loop stops.
        if (crossAngleDegrees < 45.0d) {
            rotationDirection = 1;
        } else if (crossAngleDegrees > 135.0d) {
            rotationDirection = -1;
        }

        return new double[]{rotationDirection, largeAngleFlag != 0 ? 1.0d : 0.0d, endpointAngleDegrees};
    }

    /**
     * Rotates the two axis vectors into a frame derived from the gravity vector (a yaw, a pitch
     * and a half-turn flip), then turns once more to align the normalised axis. It reads the angle
     * of the raw axis in that plane by quadrant, and returns it shifted by 180 and truncated to
     * whole degrees 0..359.
     */
    private double computeSpinAxisDegrees(
            double rawVectorX,
            double rawVectorY,
            double rawVectorZ,
            double normalizedVectorX,
            double normalizedVectorY,
            double normalizedVectorZ,
            double launchVectorX,
            double launchVectorY,
            double launchVectorZ
    ) throws KickException {
        double rawVectorMagnitude = Math.sqrt(rawVectorX * rawVectorX + rawVectorY * rawVectorY + rawVectorZ * rawVectorZ);
        double normalizedVectorMagnitude = Math.sqrt(normalizedVectorX * normalizedVectorX + normalizedVectorY * normalizedVectorY + normalizedVectorZ * normalizedVectorZ);
        double launchVectorMagnitude = Math.sqrt(launchVectorX * launchVectorX + launchVectorY * launchVectorY + launchVectorZ * launchVectorZ);

        double unitRawX = 0.0d;
        double unitRawY = 0.0d;
        double unitRawZ = 0.0d;
        double unitNormalX = 0.0d;
        double unitNormalY = 0.0d;
        double unitNormalZ = 0.0d;
        double unitLaunchX = 0.0d;
        double unitLaunchY = 0.0d;
        double unitLaunchZ = 0.0d;

        if (rawVectorMagnitude != 0.0d) {
            unitRawX = rawVectorX / rawVectorMagnitude;
            unitRawY = rawVectorY / rawVectorMagnitude;
            unitRawZ = rawVectorZ / rawVectorMagnitude;
        }
        if (normalizedVectorMagnitude != 0.0d) {
            unitNormalX = normalizedVectorX / normalizedVectorMagnitude;
            unitNormalY = normalizedVectorY / normalizedVectorMagnitude;
            unitNormalZ = normalizedVectorZ / normalizedVectorMagnitude;
        }
        if (launchVectorMagnitude != 0.0d) {
            unitLaunchX = launchVectorX / launchVectorMagnitude;
            unitLaunchY = launchVectorY / launchVectorMagnitude;
            unitLaunchZ = launchVectorZ / launchVectorMagnitude;
        }

        // The yaw uses atan(x / y), so a zero Y component in the unit gravity vector cannot define
        // it.
        if (unitLaunchY == 0.0d) {
            throw new KickException(ErrorCode.CANT_CALC_BALL_TO_GROUND_FRAME_OF_REF_ROTATION);
        }

        // Chooses the yaw that moves gravity's X component into Y; the next step repeats this for
        // Z.
        double rotationAngle = Math.atan(unitLaunchX / unitLaunchY);
        double rotatedLaunchY = unitLaunchY * Math.cos(rotationAngle) + unitLaunchX * Math.sin(rotationAngle);
        if (rotatedLaunchY == 0.0d) {
            throw new KickException(ErrorCode.CANT_CALC_BALL_TO_GROUND_FRAME_OF_REF_ROTATION);
        }

        double pitchAngle = Math.atan(-unitLaunchZ / rotatedLaunchY);
        double rotatedLaunchZ = -unitLaunchZ * Math.sin(pitchAngle) + rotatedLaunchY * Math.cos(pitchAngle);
        // If rotated gravity still has a positive Z, the frame is turned a further half turn (π)
        // so that gravity ends up on the same side every time.
        double signedOffset = rotatedLaunchZ > 0.0d ? 3.141592653589793d : 0.0d;

        double rawX1 = unitRawX * Math.cos(rotationAngle) - unitRawY * Math.sin(rotationAngle);
        double rawX2 = unitRawX * Math.sin(rotationAngle);
        double rawY1 = unitRawY * Math.cos(rotationAngle) + rawX2;

        double normalX1 = unitNormalX * Math.cos(rotationAngle) - unitNormalY * Math.sin(rotationAngle);
        double normalX2 = unitNormalX * Math.sin(rotationAngle);
        double normalY1 = unitNormalY * Math.cos(rotationAngle) + normalX2;

        double rawZ1 = rawY1 * Math.cos(pitchAngle) - unitRawZ * Math.sin(pitchAngle);
        double rawZ2 = rawY1 * Math.sin(pitchAngle);
        double rawZ3 = unitRawZ * Math.cos(pitchAngle) + rawZ2;

        double normalZ1 = normalY1 * Math.cos(pitchAngle) - unitNormalZ * Math.sin(pitchAngle);
        double normalZ2 = normalY1 * Math.sin(pitchAngle);
        double normalZ3 = unitNormalZ * Math.cos(pitchAngle) + normalZ2;

        double rawP1 = rawZ1 * Math.cos(signedOffset) - rawZ3 * Math.sin(signedOffset);
        double rawP2 = rawZ1 * Math.sin(signedOffset);
        double rawP3 = rawZ3 * Math.cos(signedOffset) + rawP2;

        double normalP1 = normalZ1 * Math.cos(signedOffset) - normalZ3 * Math.sin(signedOffset);
        double normalP2 = normalZ1 * Math.sin(signedOffset);
        double normalP3 = normalZ3 * Math.cos(signedOffset) + normalP2;

        // Second alignment angle for the normalised axis; with a zero X component the turn is 0.
        double secondRotationAngle = 0.0d;
        if (normalX1 != 0.0d) {
            secondRotationAngle = Math.atan(normalP3 / normalX1);
        }

        double normalQ1 = normalX1 * Math.cos(secondRotationAngle) + normalP3 * Math.sin(secondRotationAngle);
        double normalQ2 = -normalX1 * Math.sin(secondRotationAngle);
        double normalQ3 = normalP3 * Math.cos(secondRotationAngle) + normalQ2;
        // A half turn is added when the aligned component comes out positive, mirroring the
        // gravity flip above.
        double secondSignedOffset = normalQ1 > 0.0d ? 3.141592653589793d : 0.0d;

        double normalR1 = normalQ1 * Math.cos(secondSignedOffset) + normalQ3 * Math.sin(secondSignedOffset);
        double normalR2 = -normalQ1 * Math.sin(secondSignedOffset);
        double normalR3 = normalQ3 * Math.cos(secondSignedOffset) + normalR2;

        double rawQ1 = rawX1 * Math.cos(secondRotationAngle) + rawP3 * Math.sin(secondRotationAngle);
        double rawQ2 = -rawX1 * Math.sin(secondRotationAngle);
        double rawQ3 = rawP3 * Math.cos(secondRotationAngle) + rawQ2;

        double quadrantDot = -rawQ1 * Math.sin(secondSignedOffset) + rawQ3 * Math.cos(secondSignedOffset);
        // The base angle is atan(|rawP1| / |quadrantDot|) in degrees; a zero denominator with a
        // nonzero numerator gives infinity, which atan turns into 90.
        double angleDegrees = Math.toDegrees(Math.atan(Math.abs(rawP1) / Math.abs(quadrantDot)));

        // Places the angle in its quadrant from the signs: a negative quadrantDot with a positive
        // rawP1 maps 30 to 150, both negative map 30 to 210, and only rawP1 negative maps 30 to
        // 330.
        if (quadrantDot >= 0.0d && rawP1 >= 0.0d) {
            angleDegrees += 0.0d;
        } else if (quadrantDot <= 0.0d && rawP1 >= 0.0d) {
            angleDegrees = 180.0d - angleDegrees;
        } else if (quadrantDot <= 0.0d && rawP1 <= 0.0d) {
            angleDegrees += 180.0d;
        } else if (quadrantDot >= 0.0d && rawP1 <= 0.0d) {
            angleDegrees = 360.0d - angleDegrees;
        }

        // The cast binds first: 30.7 gives (int) 210.7 = 210, while 200 gives 380 % 360 = 20.
        return (int) (angleDegrees + 180.0d) % 360;
    }

    /**
     * Rates speed in half steps from 0 to 5. Metric uses kph bands of about 8 from 40 up to 113,
     * and the other unit uses mph bands of 5 from 25 to 70; for example 52 mph rates 3.0.
     */
    public static double rateLaunchSpeed(double launchSpeedMetersPerSecond, MeasureUnit measureUnit) {
        double rating;
        if (measureUnit == MeasureUnit.METRIC) {
            double launchSpeedKph = UnitConverter.msToKph(launchSpeedMetersPerSecond);
            rating = launchSpeedKph >= 113.0d
                    ? 5.0d
                    : launchSpeedKph >= 105.0d
                            ? 4.5d
                            : launchSpeedKph >= 97.0d
                                    ? 4.0d
                                    : launchSpeedKph >= 89.0d
                                            ? 3.5d
                                            : launchSpeedKph >= 80.0d
                                                    ? 3.0d
                                                    : launchSpeedKph >= 72.0d
                                                            ? 2.5d
                                                            : launchSpeedKph >= 64.0d
                                                                    ? 2.0d
                                                                    : launchSpeedKph >= 56.0d
                                                                            ? 1.5d
                                                                            : launchSpeedKph >= 48.0d
                                                                                    ? 1.0d
                                                                                    : launchSpeedKph >= 40.0d ? 0.5d : 0.0d;
        } else {
            double launchSpeedMph = UnitConverter.msToMph(launchSpeedMetersPerSecond);
            rating = launchSpeedMph >= 70.0d
                    ? 5.0d
                    : launchSpeedMph >= 65.0d
                            ? 4.5d
                            : launchSpeedMph >= 60.0d
                                    ? 4.0d
                                    : launchSpeedMph >= 55.0d
                                            ? 3.5d
                                            : launchSpeedMph >= 50.0d
                                                    ? 3.0d
                                                    : launchSpeedMph >= 45.0d
                                                            ? 2.5d
                                                            : launchSpeedMph >= 40.0d
                                                                    ? 2.0d
                                                                    : launchSpeedMph >= 35.0d
                                                                            ? 1.5d
                                                                            : launchSpeedMph >= 30.0d
                                                                                    ? 1.0d
                                                                                    : launchSpeedMph >= 25.0d ? 0.5d : 0.0d;
        }
        return rating;
    }

    /**
     * Lower spin rates better: at most 40 rpm gets 5, and each band up to 150 loses 0.5, so 60 rpm
     * gets 4.0 and anything above 150 gets 0.
     */
    public static double rateSpinRate(double spinRateRps) {
        double spinRateRpm = UnitConverter.rpsToRpm(spinRateRps);
        return spinRateRpm <= 40.0d
                ? 5.0d
                : spinRateRpm <= 55.0d
                        ? 4.5d
                        : spinRateRpm <= 70.0d
                                ? 4.0d
                                : spinRateRpm <= 85.0d
                                        ? 3.5d
                                        : spinRateRpm <= 100.0d
                                                ? 3.0d
                                                : spinRateRpm <= 110.0d
                                                        ? 2.5d
                                                        : spinRateRpm <= 120.0d
                                                                ? 2.0d
                                                                : spinRateRpm <= 130.0d
                                                                        ? 1.5d
                                                                        : spinRateRpm <= 140.0d
                                                                                ? 1.0d
                                                                                : spinRateRpm <= 150.0d ? 0.5d : 0.0d;
    }

    /**
     * Builds a localized tip from rating-specific string resources, which are looked up by name at
     * runtime; a missing name resolves to identifier 0, for which getString throws.
     */
    public static String buildKnuckleRatingText(Context context, double speedRating, double spinRating) {
        boolean isMetric = SessionPrefs.getMeasureUnit(context) == MeasureUnit.METRIC;
        String maxSpinText = "";
        String maxSpeedText = "";

        // Names the rpm limit of the next whole rating: a spin rating of 3.5 gives "70", the
        // ceiling for 4.0 in rateSpinRate. A rating of 5 leaves the text empty.
        if (spinRating < 1.0d) {
            maxSpinText = "140";
        } else if (spinRating < 2.0d) {
            maxSpinText = "120";
        } else if (spinRating < 3.0d) {
            maxSpinText = "100";
        } else if (spinRating < 4.0d) {
            maxSpinText = "70";
        } else if (spinRating < 5.0d) {
            maxSpinText = "40";
        }

        // Names the speed needed for the next whole rating in the user's unit: a metric rating of
        // 2.5 gives "80", the kph floor for 3.0 in rateLaunchSpeed.
        if (isMetric) {
            if (speedRating < 1.0d) {
                maxSpeedText = "48";
            } else if (speedRating < 2.0d) {
                maxSpeedText = "64";
            } else if (speedRating < 3.0d) {
                maxSpeedText = "80";
            } else if (speedRating < 4.0d) {
                maxSpeedText = "97";
            } else if (speedRating < 5.0d) {
                maxSpeedText = "113";
            }
        } else if (speedRating < 1.0d) {
            maxSpeedText = "30";
        } else if (speedRating < 2.0d) {
            maxSpeedText = "40";
        } else if (speedRating < 3.0d) {
            maxSpeedText = "50";
        } else if (speedRating < 4.0d) {
            maxSpeedText = "60";
        } else if (speedRating < 5.0d) {
            maxSpeedText = "70";
        }

        // Both tip strings are formatted even when the chosen branch below uses neither.
        String localizedDecreaseSpin = context.getString(
                context.getResources().getIdentifier("knuckle_rating_dec_spin", "string", context.getPackageName()),
                maxSpinText
        );
        String unitName = context.getString(
                context.getResources().getIdentifier(isMetric ? "kph" : "mph", "string", context.getPackageName())
        );
        String localizedIncreaseSpeed = context.getString(
                context.getResources().getIdentifier("knuckle_rating_inc_speed", "string", context.getPackageName()),
                maxSpeedText,
                unitName.toLowerCase()
        );

        String ratingText;
        // Both ratings at 5 give only the five-star text. A perfect speed pairs the spin tip with
        // the speed praise, a perfect spin pairs the speed tip with the spin praise, and otherwise
        // both tips are joined by a blank line.
        if (speedRating >= 5.0d && spinRating >= 5.0d) {
            ratingText = context.getString(
                    context.getResources().getIdentifier("knuckle_rating_five_speed_spin", "string", context.getPackageName())
            );
        } else if (speedRating >= 5.0d) {
            ratingText = localizedDecreaseSpin + "\n\n" + context.getString(
                    context.getResources().getIdentifier("knuckle_rating_five_speed", "string", context.getPackageName())
            );
        } else if (spinRating >= 5.0d) {
            ratingText = localizedIncreaseSpeed + "\n\n" + context.getString(
                    context.getResources().getIdentifier("knuckle_rating_five_spin", "string", context.getPackageName())
            );
        } else {
            ratingText = localizedIncreaseSpeed + "\n\n" + localizedDecreaseSpin;
        }

        return ratingText;
    }

    /**
     * Accepts a kick only when its speed meets a floor that rises with spin: spin up to 1 needs
     * 20, up to 2 needs 25, up to 2.5 needs 30, and spin above 2.5 is rejected. For example, spin
     * 2.2 with speed 31 passes.
     */
    public static boolean isValidKick(KickData kickData) {
        double spinRating = kickData.spinRate;
        double launchSpeed = kickData.speed;
        if (spinRating <= 1.0d) {
            return launchSpeed >= 20.0d;
        }
        if (spinRating <= 2.0d) {
            return launchSpeed >= 25.0d;
        }
        return spinRating <= 2.5d && launchSpeed >= 30.0d;
    }

    /**
     * Rates how close a kick is to a reference, from 0.5 to 5 stars. Bands on the differences in
     * speed, spin, axis and angle give a factor, the lowest of which is clamped to 0.25..1.05;
     * simulated paths of both kicks are compared point by point, and the path score times that
     * factor is mapped to stars.
     */
    public static double computeKickSimilarity(KickData selectedKick, KickData referenceKick) {
        double similarityScore;

        // Speed bands step the factor from 1.05 (under 1 apart) down to 0.85 at 5 or more.
        double launchSpeedDiff = Math.abs(selectedKick.speed - referenceKick.speed);
        if (launchSpeedDiff < 1.0d) {
            similarityScore = 1.05d;
        } else if (launchSpeedDiff < 3.0d) {
            similarityScore = 1.0d;
        } else if (launchSpeedDiff < 4.0d) {
            similarityScore = 0.96d;
        } else if (launchSpeedDiff < 5.0d) {
            similarityScore = 0.9d;
        } else {
            similarityScore = launchSpeedDiff < 8.0d ? 0.85d : 0.85d;
        }

        double spinRateDiff = Math.abs(selectedKick.spinRate - referenceKick.spinRate);
        double spinTermScore;
        if (spinRateDiff < 0.5d) {
            spinTermScore = 1.05d;
        } else if (spinRateDiff < 2.0d) {
            spinTermScore = 1.0d;
        } else if (spinRateDiff < 4.0d) {
            spinTermScore = 0.98d;
        } else if (spinRateDiff < 6.0d) {
            spinTermScore = 0.95d;
        } else {
            spinTermScore = spinRateDiff < 8.0d ? 0.9d : 0.85d;
        }

        // Axis differences wrap around the circle: 350 and 10 differ by 340, which becomes 20 and
        // falls in the 1.01 band.
        double axisDiff = Math.abs(selectedKick.spinAxis - referenceKick.spinAxis);
        if (axisDiff > 180.0d) {
            axisDiff = Math.abs(360.0d - axisDiff);
        }

        double axisTermScore;
        if (axisDiff < 5.0d) {
            axisTermScore = 1.07d;
        } else if (axisDiff < 15.0d) {
            axisTermScore = 1.05d;
        } else if (axisDiff < 25.0d) {
            axisTermScore = 1.01d;
        } else if (axisDiff < 35.0d) {
            axisTermScore = 0.98d;
        } else if (axisDiff < 45.0d) {
            axisTermScore = 0.94d;
        } else if (axisDiff < 60.0d) {
            axisTermScore = 0.9d;
        } else if (axisDiff < 75.0d) {
            axisTermScore = 0.85d;
        } else if (axisDiff < 90.0d) {
            axisTermScore = 0.8d;
        } else if (axisDiff < 105.0d) {
            axisTermScore = 0.75d;
        } else if (axisDiff < 120.0d) {
            axisTermScore = 0.7d;
        } else {
            axisTermScore = axisDiff < 150.0d ? 0.65d : 0.5d;
        }

        double angleDiff = Math.abs(selectedKick.launchAngle - referenceKick.launchAngle);
        double angleTermScore;
        if (angleDiff < 1.0d) {
            angleTermScore = 1.07d;
        } else if (angleDiff < 2.0d) {
            angleTermScore = 1.05d;
        } else if (angleDiff < 3.0d) {
            angleTermScore = 1.03d;
        } else if (angleDiff < 5.0d) {
            angleTermScore = 1.0d;
        } else if (angleDiff < 8.0d) {
            angleTermScore = 0.98d;
        } else {
            angleTermScore = angleDiff < 10.0d ? 0.95d : 0.9d;
        }

        // The final factor is the lowest of the four term scores, held within 0.25..1.05; for
        // example, terms 1.0, 0.98, 0.9 and 1.03 give 0.9.
        double totalScore = Math.max(
                Math.min(
                        Math.min(
                                Math.min(
                                        Math.min(similarityScore, spinTermScore),
                                        axisTermScore
                                ),
                                angleTermScore
                        ),
                        1.05d
                ),
                0.25d
        );

        // The pair's first element is the list of path points, and its second is used as an index
        // into that list; that entry's minY scales the comparison.
        Pair<List<Bounds>, Integer> referencePath = new TrajectorySimulator(
                referenceKick.speed,
                referenceKick.launchAngle,
                referenceKick.spinRate,
                referenceKick.spinAxis
        ).simulate(0.0d);
        // Rotates each path so that the entry at that index ends with maxY 0, putting both paths
        // on a common baseline before comparison.
        List<Bounds> referenceBounds = rotateKickPath(referencePath.first, referencePath.second);

        Pair<List<Bounds>, Integer> selectedPath = new TrajectorySimulator(
                selectedKick.speed,
                selectedKick.launchAngle,
                selectedKick.spinRate,
                selectedKick.spinAxis
        ).simulate(0.0d);
        List<Bounds> selectedBounds = rotateKickPath(selectedPath.first, selectedPath.second);

        List<Integer> referenceComparisonPoints = new ArrayList<>();
        List<Integer> selectedComparisonPoints = new ArrayList<>();
        double comparisonStep = 1.0d;
        // One comparison mark per unit of minY, the larger of the two paths: a target minY of
        // 30.27 gives 31 marks.
        int comparisonLimit = (int) (referenceBounds.get(referencePath.second).minY / comparisonStep) + 1;
        comparisonLimit = Math.max(comparisonLimit, (int) (selectedBounds.get(selectedPath.second).minY / comparisonStep) + 1);

        // Records the first entry whose minY passes each successive mark, one entry per loop step:
        // with minY values 0.4, 1.2, 1.9 and 2.5, the entries at indices 1 and 3 are recorded.
        for (int index = 0; index < referenceBounds.size(); index++) {
            if (referenceComparisonPoints.size() >= comparisonLimit) {
                break;
            }
            double nextComparisonY = (referenceComparisonPoints.size() + 1) * comparisonStep;
            if (referenceBounds.get(index).minY >= nextComparisonY) {
                referenceComparisonPoints.add(index);
            }
        }

        // Pads missing marks with index 0, which the distance loop treats as the origin.
        while (referenceComparisonPoints.size() < comparisonLimit) {
            referenceComparisonPoints.add(0);
        }

        for (int index = 0; index < selectedBounds.size(); index++) {
            if (selectedComparisonPoints.size() >= comparisonLimit) {
                break;
            }
            double nextComparisonY = (selectedComparisonPoints.size() + 1) * comparisonStep;
            if (selectedBounds.get(index).minY >= nextComparisonY) {
                selectedComparisonPoints.add(index);
            }
        }

        while (selectedComparisonPoints.size() < comparisonLimit) {
            selectedComparisonPoints.add(0);
        }

        // The widest reference maxX before the target entry; the scale below uses at least 3.5.
        double referenceMaxX = 0.0d;
        for (int index = 0; index < referencePath.second; index++) {
            Bounds bounds = referenceBounds.get(index);
            if (bounds.maxX > referenceMaxX) {
                referenceMaxX = bounds.maxX;
            }
        }

        // The per-mark decay of the point weight: a target minY of 30 gives 0.75 / 30 = 0.025 per
        // mark.
        double finalScore = (1.0d - 0.25d) / referenceBounds.get(referencePath.second).minY;
        double totalWeightedDistance = 0.0d;

        for (int comparisonIndex = 0; comparisonIndex < referenceComparisonPoints.size(); comparisonIndex++) {
            int referencePointIndex = referenceComparisonPoints.get(comparisonIndex);
            double referenceX = 0.0d;
            double referenceY = 0.0d;
            int selectedPointIndex = selectedComparisonPoints.get(comparisonIndex);

            // Stops at marks recorded past the reference target; padded zeros never trigger this.
            if (referencePointIndex > referencePath.second) {
                break;
            }

            if (referencePointIndex != 0) {
                Bounds referencePointBounds = referenceBounds.get(referencePointIndex);
                referenceX = referencePointBounds.maxX;
                referenceY = referencePointBounds.maxY;
            }

            double selectedX = 0.0d;
            double selectedY = 0.0d;
            // A missing selected point counts as the origin with 0.75 extra weight, penalising a
            // path that falls short.
            double edgeWeight = 0.75d;
            if (selectedPointIndex <= selectedPath.second && selectedPointIndex != 0) {
                Bounds selectedPointBounds = selectedBounds.get(selectedPointIndex);
                selectedX = selectedPointBounds.maxX;
                selectedY = selectedPointBounds.maxY;
                edgeWeight = 0.0d;
            }

            double pointDistance = Math.sqrt(
                    (referenceX - selectedX) * (referenceX - selectedX)
                            + (referenceY - selectedY) * (referenceY - selectedY)
            );
            // The weight is 1 - mark * decay + edge, clamped to 0..1.25: at mark 10 with decay
            // 0.025 it is 0.75 normally, or 1.5 → 1.25 for a missing point.
            double weightedDistance = pointDistance * Math.min(
                    Math.max(1.0d - (comparisonIndex * finalScore) + edgeWeight, 0.0d),
                    1.25d
            );
            totalWeightedDistance += weightedDistance;
        }

        double referenceImpactY = referenceBounds.get(referencePath.second).minY;
        // Normalises the summed distance by the target minY times the width scale: a total of 60
        // with 30 and 4 gives 100 * (1 - 60 / 120) = 50.
        double scoreScale = Math.max(referenceMaxX, 3.5d);
        double rawScore = Math.max(
                Math.min(
                        100.0d * (1.0d - (totalWeightedDistance / (referenceImpactY * scoreScale))),
                        100.0d
                ),
                0.0d
        );
        // Multiplies by the term factor: 90 * 1.05 = 94.5, which maps to 4.5 stars below.
        double adjustedScore = rawScore * totalScore;

        double fullTotal = adjustedScore > 95.0d
                ? 5.0d
                : adjustedScore > 91.0d
                        ? 4.5d
                        : adjustedScore > 86.0d
                                ? 4.0d
                                : adjustedScore > 81.0d
                                        ? 3.5d
                                        : adjustedScore > 75.0d
                                                ? 3.0d
                                                : adjustedScore > 70.0d
                                                        ? 2.5d
                                                        : adjustedScore > 65.0d
                                                                ? 2.0d
                                                                : adjustedScore > 60.0d
                                                                        ? 1.5d
                                                                        : adjustedScore > 50.0d ? 1.0d : 0.5d;

        return fullTotal;
    }

    /**
     * Rotates every entry's (minY, -maxY) pair by the angle that zeroes the target entry's maxY,
     * leaving minX and maxX unchanged. A target with minY 30 and maxY 4 turns about 7.6 degrees
     * and ends at minY ≈ 30.27, maxY 0.
     */
    private static List<Bounds> rotateKickPath(List<Bounds> kickPath, int targetIndex) {
        Bounds rotationBounds = kickPath.get(targetIndex);
        double rotationAngle = 0.0d;
        // With a zero minY at the target the angle stays 0 and the path is only mirrored in maxY.
        if (rotationBounds.minY != 0.0d) {
            rotationAngle = -Math.atan(-rotationBounds.maxY / rotationBounds.minY);
        }

        List<Bounds> rotatedBounds = new ArrayList<>(kickPath.size());
        double cosAngle = Math.cos(rotationAngle);
        double sinAngle = Math.sin(rotationAngle);

        for (int index = 0; index < kickPath.size(); index++) {
            Bounds rotated = new Bounds();
            Bounds source = kickPath.get(index);
            // maxY is negated before rotating, and the rotated value is stored as is.
            double negativeY = -source.maxY;
            rotated.minX = source.minX;
            rotated.minY = source.minY * cosAngle - negativeY * sinAngle;
            rotated.maxX = source.maxX;
            rotated.maxY = source.minY * sinAngle + negativeY * cosAngle;
            rotatedBounds.add(rotated);
        }

        return rotatedBounds;
    }

    /**
     * Converts m/s to the user's unit through UnitConverter and rounds half up to a whole number.
     */
    public static int roundSpeed(double launchSpeedMetersPerSecond, MeasureUnit measureUnit) {
        long roundedSpeed = Math.round(measureUnit == MeasureUnit.METRIC
                ? UnitConverter.msToKph(launchSpeedMetersPerSecond)
                : UnitConverter.msToMph(launchSpeedMetersPerSecond));
        return (int) roundedSpeed;
    }

    /**
     * Revolutions per second times 60, rounded: 4.3 gives 258. The result depends only on
     * spinRateRps.
     */
    public static int toRpm(double spinRateRps, MeasureUnit measureUnit) {
        return (int) Math.round(spinRateRps * 60.0d);
    }

    /**
     * Returns fixed horizontal and vertical offsets per training context. Horizontal offsets
     * mirror for a left foot (0.15 becomes -0.15), vertical ones are the same for both feet, and
     * other contexts give 0, 0.
     */
    public static float[] getSpinAdjustment(KickData kickData) {
        int leftFooted = kickData.foot == Foot.LEFT ? 1 : 0;
        float horizontalAdjustment = 0.0f;
        float verticalAdjustment = 0.0f;

        if (kickData.kickContext == KickContext.GET_BETTER_BALL_STRIKE) {
            verticalAdjustment = leftFooted != 0 ? 0.32f : 0.32f;
        } else if (kickData.kickContext == KickContext.GET_BETTER_STRIKE_WITH_POWER) {
            verticalAdjustment = leftFooted != 0 ? 0.37f : 0.37f;
        } else if (kickData.kickContext == KickContext.GET_BETTER_AROUND_THE_WALL) {
            horizontalAdjustment = leftFooted != 0 ? -0.15f : 0.15f;
            verticalAdjustment = 0.33f;
        } else if (kickData.kickContext == KickContext.GET_BETTER_OVER_THE_WALL) {
            horizontalAdjustment = leftFooted != 0 ? -0.2f : 0.2f;
            verticalAdjustment = 0.46f;
        } else if (kickData.kickContext == KickContext.GET_BETTER_NO_SPIN) {
            verticalAdjustment = 0.3f;
        }

        return new float[]{horizontalAdjustment, verticalAdjustment};
    }
}
