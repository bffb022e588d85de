/*
 * Static helpers for angle, planar distance, speed and rotation-rate conversions, each a single
 * formula with no shared state.
 */
package com.lorvidex.internal;

public class UnitConverter {
    public static double toRadians(double degree){
        return Math.PI * degree / 180;
    }

    public static double distance(double x1, double y1, double x2, double y2){
        return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * One metre per second is about 2.23694 mph, so 10 m/s gives 22.3694 mph; the kph pair uses
     * 3.6, giving 36 kph.
     */
    public static double msToMph(double ms){
        return 2.23694 * ms;
    }

    public static double msToKph(double ms){
        return 3.6 * ms;
    }

    public static double kphToMs(double kph){
        return kph / 3.6;
    }

    public static double radPerSecToRps(double radPerSec){
        return radPerSec / (2 * Math.PI);
    }

    public static double rpsToRadPerSec(double rps){
        return 2 * rps * Math.PI;
    }

    public static double rpmToRps(double rpm){
        return rpm / 60;
    }

    public static double rpsToRpm(double rps){
        return 60 * rps;
    }
}
