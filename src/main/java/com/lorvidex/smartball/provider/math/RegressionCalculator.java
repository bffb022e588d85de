/*
 * Exposes two native calculations, launch angle and launch speed, from the regression-trees
 * library, which loads when the class first initializes.
 */
package com.lorvidex.smartball.provider.math;

public class RegressionCalculator {

    static {
        System.loadLibrary("regression-trees");
    }

    public native double calculateLaunchAngle(double heel, double ball, double foot,
                                              double incline, double wind);

    public native double calculateLaunchSpeed(double kickSpeed, double kickAngle, double ballSpeed);

}
