/*
 * Builds synthetic accelerometer recordings of kicks and runs them through SwingSample. One group
 * of tests checks the measured speed, launch angle, spin rate, spin axis and strike offsets
 * against the values the samples were built from. Another checks that each kind of unmeasurable
 * recording raises its own KickException code. kick() is the generator: it simulates the flight in
 * a ground frame, turns each acceleration into the spinning ball's frame, then into the resting
 * orientation given by up. Further tests load the demo samples in RawResources through
 * SampleKickSource and compare TrajectorySimulator flights with and without spin; the vector
 * helpers at the end serve kick() only.
 */
package com.lorvidex.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.smartball.models.KickData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Random;

/** The kick analysis from the ball's samples, its rejections, the demo samples and the flight model. */
@RunWith(RobolectricTestRunner.class)
public class SwingSampleTest {

    /**
     * Ball-frame direction of gravity at rest; it need not be unit length because kick()
     * normalizes it.
     */
    private static final double[] UP = {0.5, 0.7, 0.5};

    /**
     * A kick as the ball records it (interleaved int16 x,y,z, 512 per g): at rest with gravity along
     * up (ball frame), an 8 ms kick at sample kickAt, then the air's drag (k = 0.025/m) turning with
     * the spin. The axis is as SwingSample reports it: 180 backspin, 90 curving right.
     */
    static short[] kick(int rate, int kickAt, int count, double speed, double angle, double spin, double axis,
                        double... up) {
        double[] u = unit(up);
        // The axis is z cross u, so the rotation by acos(u[2]) about it carries the ground z axis
        // onto u; the last step of each sample uses it to express ground readings in the resting
        // ball frame.
        double[] restAxis = unit(new double[]{-u[1], u[0], 0});
        double[][] rest = rotation(restAxis, Math.acos(u[2]));
        double th = Math.toRadians(angle), tilt = Math.toRadians(180 - axis);
        // Flight is in the y-z plane, y forward and z up: at 25 m/s and 20 degrees, v = (0, 23.49,
        // 8.55).
        double[] v = {0, speed * Math.cos(th), speed * Math.sin(th)};
        // w is a unit vector perpendicular to v; axis 180 gives tilt 0 and w = (1, 0, 0), a
        // horizontal axis across the flight, which is backspin.
        double[] w = {Math.cos(tilt), Math.sin(tilt) * Math.sin(th), -Math.sin(tilt) * Math.cos(th)};
        // A fixed seed makes every call with the same arguments return the same samples, so the
        // tolerances in the tests hold on every run.
        Random noise = new Random(7);
        short[] out = new short[count * 3];
        for (int i = 0; i < count; i++) {
            double t = (i - kickAt) / (double) rate;
            // At rest the sensor reads 512 counts (1 g) straight up in the ground frame.
            double[] f = {0, 0, 512};
            if (t >= 0 && t < 0.008) {
                // A half-sine pulse along the flight direction over 8 ms; its peak, 3125 m/s2, is
                // far beyond the ±16000 clamp below, so the pulse saturates whatever the speed.
                f = scale(unit(v), 3125 / 9.81 * 512 * Math.sin(Math.PI * t / 0.008));
            } else if (t >= 0) {
                // In flight the accelerometer feels only drag, k·s·v, not gravity: at 25 m/s that
                // is 15.6 m/s2, about 815 counts against the motion.
                double s = Math.sqrt(dot(v, v));
                f = scale(v, -0.025 * s / 9.81 * 512);
                // One Euler step of 1/rate s for the velocity, where gravity does act; v is
                // untouched during the kick pulse, so flight starts at the given speed.
                v = new double[]{v[0] - 0.025 * s * v[0] / rate, v[1] - 0.025 * s * v[1] / rate,
                        v[2] - (0.025 * s * v[2] + 9.81) / rate};
                // Turns the drag into the frame of a ball that has spun spin·t revolutions about
                // w.
                f = times(rotation(w, -2 * Math.PI * spin * t), f);
            }
            f = times(rest, f);
            for (int a = 0; a < 3; a++) {
                // Gaussian noise of 2 counts is added only after the kick, so the rest before it
                // is exact.
                double value = f[a] + (t > 0 ? noise.nextGaussian() * 2 : 0);
                // Clamped to ±16000 counts before the cast so large values saturate instead of
                // wrapping around in the short.
                out[i * 3 + a] = (short) Math.max(-16000, Math.min(16000, Math.round(value)));
            }
        }
        return out;
    }

    /**
     * Default layouts: at 1000 Hz the kick falls at sample 300 with 770 samples (0.77 s) after it;
     * at other rates it falls at 220 with 420 samples after.
     */
    static short[] kick(int rate, double speed, double angle, double spin, double axis) {
        return kick(rate, rate == 1000 ? 300 : 220, rate == 1000 ? 1070 : 640, speed, angle, spin, axis, UP);
    }

    private static KickData analyse(short[] samples, int rate) throws KickException {
        // The sample count passed is the number of x,y,z triples, not the number of shorts.
        return new SwingSample(samples, samples.length / 3, rate).calculate().toKickData();
    }

    @Test
    public void analysesKicksFromTheBallsSamples() throws Exception {
        // rate, speed, angle, spin, axis; the first two take the regression, the knuckle kick the amplitude fit
        double[][] kicks = {{1000, 25, 20, 8, 120}, {1000, 31, 12, 5, 180}, {200, 24, 15, 1, 240}};
        for (double[] k : kicks) {
            KickData kick = analyse(kick((int) k[0], k[1], k[2], k[3], k[4]), (int) k[0]);
            String what = java.util.Arrays.toString(k);
            assertEquals(what, k[3], kick.spinRate, 0.3);
            assertEquals(what, k[4], kick.spinAxis, 12);
            assertEquals(what, k[2], kick.launchAngle, 6);
            // Speed is checked to 1.5 m/s for spin above 4 rev/s and only to 6 m/s otherwise,
            // matching the two methods the table comment names.
            assertEquals(what, k[1], kick.speed, k[3] > 4 ? 1.5 : 6);
            // The strike offsets must be exactly what strikeOffset gives for the measured speed,
            // spin rate and axis.
            double[] strike = SwingSample.strikeOffset(kick.speed, kick.spinRate, kick.spinAxis);
            assertEquals(strike[0], kick.strikeX, 1e-9);
            assertEquals(strike[1], kick.strikeY, 1e-9);
        }
        // Curving right is struck left of the middle, and the other way round; backspin is struck low.
        assertTrue(analyse(kick(1000, 25, 20, 8, 120), 1000).strikeX < -0.1);
        assertTrue(analyse(kick(1000, 25, 20, 8, 240), 1000).strikeX > 0.1);
        assertTrue(analyse(kick(1000, 25, 20, 8, 180), 1000).strikeY > 0.4);
    }

    @Test
    public void rejectsKicksItCannotMeasure() {
        short[] grounder = kick(1000, 25, 20, 8, 180);
        // Adds 3000 counts (about 5.9 g) to x on samples 450 to 454, a 5 ms jolt 150 ms after the
        // kick.
        for (int i = 450; i < 455; i++) {
            grounder[i * 3] += 3000;
        }
        expect(ErrorCode.NOT_ENOUGH_ACC_SAMPLES, kick(1000, 200, 350, 25, 20, 8, 180, UP), 1000);
        // kickAt 2000 lies beyond the 1070 samples, so the recording holds only rest.
        expect(ErrorCode.KICK_INDEX_NOT_FOUND, kick(1000, 2000, 1070, 25, 20, 8, 180, UP), 1000);
        expect(ErrorCode.NO_GRAVITY_VECTOR, kick(1000, 150, 1000, 25, 20, 8, 180, UP), 1000);
        expect(ErrorCode.NOT_ENOUGH_ACC_SAMPLES_KICK_TO_END, kick(1000, 300, 640, 25, 20, 8, 180, UP), 1000);
        expect(ErrorCode.GROUNDER_DETECTED, grounder, 1000);
        expect(ErrorCode.SPIN_RATE_TOO_FAST, kick(1000, 22, 20, 18, 180), 1000);
        // At 500 Hz with 500 samples (1 s) after the kick and only 3 rev/s.
        expect(ErrorCode.CANT_CALC_CLEAN_INDEX, kick(500, 300, 800, 25, 20, 3, 180, UP), 500);
        // Drag above the sensor limit (3.5 g on an axis) keeps the data unclean past 0.4 s, or up to the end.
        expect(ErrorCode.CLEAN_DATA_TOO_FAR_FROM_KICK, kick(1000, 80, 20, 3, 180), 1000);
        // 60 m/s keeps drag high, and only 370 samples follow the kick.
        expect(ErrorCode.NOT_ENOUGH_CLEAN_DATA, kick(1000, 300, 670, 60, 20, 3, 180, UP), 1000);
        expect(ErrorCode.SPEED_TOO_FAST, kick(1000, 50, 20, 8, 180), 1000);
        expect(ErrorCode.SPEED_TOO_SLOW, kick(1000, 7, 20, 8, 180), 1000);
        // Gravity (0.6, 0, 0.8) in place of UP, with everything else the default 1000 Hz kick.
        expect(ErrorCode.CANT_CALC_BALL_TO_GROUND_FRAME_OF_REF_ROTATION,
                kick(1000, 300, 1070, 25, 20, 8, 180, 0.6, 0, 0.8), 1000);
    }

    private static void expect(ErrorCode code, short[] samples, int rate) {
        try {
            analyse(samples, rate);
            // fail throws an AssertionError, which the catch below does not take, so an accepted
            // kick ends the test.
            fail("accepted, expected " + code);
        } catch (KickException e) {
            assertEquals(code, e.code);
        }
    }

    @Test
    public void demoSamplesAreKicksOfTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        for (int id : new int[]{RawResources.sample_bendleft_1, RawResources.sample_bendleft_2, RawResources.sample_bendleft_3}) {
            KickData kick = SampleKickSource.loadSample(context, id);
            assertTrue(kick.isDemoKick);
            // Bend-left demo samples have their axis between 200 and 270 and more than 4 rev/s;
            // bend-right ones lie between 90 and 160.
            assertTrue(kick.spinAxis > 200 && kick.spinAxis < 270 && kick.spinRate > 4);
        }
        KickData right = SampleKickSource.loadSample(context, RawResources.sample_bendright_1);
        assertTrue(right.spinAxis > 90 && right.spinAxis < 160 && right.spinRate > 4);
        for (int id : new int[]{RawResources.sample_knuckle_1, RawResources.sample_knuckle_2}) {
            KickData kick = SampleKickSource.loadSample(context, id);
            assertTrue(SwingSample.isValidKick(kick));
        }
        for (int id : new int[]{RawResources.sample_power_1, RawResources.sample_power_2, RawResources.sample_power_3}) {
            assertTrue(SampleKickSource.loadSample(context, id).speed >= 28);
        }
    }

    @Test
    public void flightCarriesWithBackspinAndCurvesWithSidespin() {
        Pair<List<Bounds>, Integer> none = new TrajectorySimulator(25, 20, 0, 180).simulate(0);
        Pair<List<Bounds>, Integer> back = new TrajectorySimulator(25, 20, 8, 180).simulate(0);
        Bounds landing = none.first.get(none.second);
        // The second element is the landing index, which for this flight is the last entry.
        assertEquals(none.first.size() - 1, (int) none.second);
        assertEquals(0, landing.maxX, 1e-9);
        assertTrue(landing.minY > 20 && landing.minY < 45);
        // With 8 rev/s backspin, minY at landing exceeds the no-spin value by more than 5.
        assertTrue(back.first.get(back.second).minY > landing.minY + 5);
        // Both sidespin flights are read at the no-spin flight's landing index, where maxY must
        // exceed 2 for axis 90 and stay below -2 for axis 270.
        assertTrue(new TrajectorySimulator(25, 20, 8, 90).simulate(0).first.get(none.second).maxY > 2);
        assertTrue(new TrajectorySimulator(25, 20, 8, 270).simulate(0).first.get(none.second).maxY < -2);
    }

    private static double[] unit(double[] a) {
        return scale(a, 1 / Math.sqrt(dot(a, a)));
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] scale(double[] a, double s) {
        return new double[]{a[0] * s, a[1] * s, a[2] * s};
    }

    private static double[] times(double[][] m, double[] a) {
        return new double[]{dot(m[0], a), dot(m[1], a), dot(m[2], a)};
    }

    /** Rotation by angle about the unit axis (Rodrigues). */
    private static double[][] rotation(double[] n, double angle) {
        double c = Math.cos(angle), s = Math.sin(angle), C = 1 - c;
        return new double[][]{
                {c + n[0] * n[0] * C, n[0] * n[1] * C - n[2] * s, n[0] * n[2] * C + n[1] * s},
                {n[1] * n[0] * C + n[2] * s, c + n[1] * n[1] * C, n[1] * n[2] * C - n[0] * s},
                {n[2] * n[0] * C - n[1] * s, n[2] * n[1] * C + n[0] * s, c + n[2] * n[2] * C}};
    }
}
