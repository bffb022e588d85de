package com.lorvidex.internal;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight of a kicked ball under gravity, air drag and the Magnus lift of its spin. Each sample is a
 * Bounds holding time (minX), forward distance (minY), sideways distance (maxY) and height (maxX),
 * in seconds and metres. The spin axis is in degrees as SwingSample reports it: 180 is pure
 * backspin, 90 curves the ball to the right (+maxY), 270 to the left, and 0 is topspin.
 */
public class TrajectorySimulator {

    private static final double GRAVITY = 9.81;
    private static final double AIR_DENSITY = 1.225;
    private static final double BALL_MASS = 0.43;
    private static final double BALL_RADIUS = 0.11;
    private static final double DRAG_COEFFICIENT = 0.25;
    private static final double TIME_STEP = 0.01;
    private static final double MAX_TIME = 20.0;

    private final double speed;
    private final double launchAngle;
    private final double spinRate;
    private final double spinAxis;

    public TrajectorySimulator(double speed, double launchAngle, double spinRate, double spinAxis) {
        this.speed = speed;
        this.launchAngle = launchAngle;
        this.spinRate = spinRate;
        this.spinAxis = spinAxis;
    }

    /**
     * Flies the ball from the origin until it comes down through landingHeight (metres above the
     * kicking point; 0 is the ground) and returns the samples with the index of the one farthest
     * from the origin over the ground.
     */
    public Pair<List<Bounds>, Integer> simulate(double landingHeight) {
        double pitch = Math.toRadians(launchAngle);
        double axis = Math.toRadians(spinAxis);
        // Spin vector (x sideways, y forward, z up): backspin (180) turns about +x, so its lift
        // points up; tilting the axis turns the lift towards the side.
        double omega = UnitConverter.rpsToRadPerSec(spinRate);
        double wx = -omega * Math.cos(axis);
        double wz = -omega * Math.sin(axis);
        double area = Math.PI * BALL_RADIUS * BALL_RADIUS;
        double airFactor = 0.5 * AIR_DENSITY * area / BALL_MASS;

        double x = 0, y = 0, z = 0, t = 0;
        double vx = 0, vy = speed * Math.cos(pitch), vz = speed * Math.sin(pitch);
        List<Bounds> points = new ArrayList<>();
        points.add(point(t, x, y, z));
        int farthest = 0;
        double farthestDistance = 0;

        while (speed > 0 && t < MAX_TIME) {
            double v = Math.sqrt(vx * vx + vy * vy + vz * vz);
            // Lift coefficient from the spin parameter S = r*w/v, CL = S / (1 + 2S).
            double s = v > 0 ? BALL_RADIUS * omega / v : 0;
            double lift = omega > 0 ? airFactor * v * v * s / (1 + 2 * s) / omega / v : 0;
            // Magnus force along w x v, scaled so its size is airFactor * CL * v^2.
            double ax = -airFactor * DRAG_COEFFICIENT * v * vx + lift * (-wz * vy);
            double ay = -airFactor * DRAG_COEFFICIENT * v * vy + lift * (wz * vx - wx * vz);
            double az = -airFactor * DRAG_COEFFICIENT * v * vz + lift * (wx * vy) - GRAVITY;
            vx += ax * TIME_STEP;
            vy += ay * TIME_STEP;
            vz += az * TIME_STEP;
            double nx = x + vx * TIME_STEP, ny = y + vy * TIME_STEP, nz = z + vz * TIME_STEP;
            t += TIME_STEP;
            boolean landed = vz < 0 && nz <= landingHeight;
            if (landed) {
                // Ends exactly on the landing plane.
                double f = nz != z ? (z - landingHeight) / (z - nz) : 1;
                t -= TIME_STEP * (1 - f);
                nx = x + (nx - x) * f;
                ny = y + (ny - y) * f;
                nz = landingHeight;
            }
            x = nx;
            y = ny;
            z = nz;
            points.add(point(t, x, y, z));
            double distance = Math.sqrt(x * x + y * y);
            if (distance > farthestDistance) {
                farthestDistance = distance;
                farthest = points.size() - 1;
            }
            if (landed) {
                break;
            }
        }
        return new Pair<List<Bounds>, Integer>(points, farthest);
    }

    private static Bounds point(double time, double sideways, double forward, double height) {
        Bounds bounds = new Bounds();
        bounds.minX = time;
        bounds.minY = forward;
        bounds.maxY = sideways;
        bounds.maxX = height;
        return bounds;
    }
}
