/*
 * Stand-in for the missing native library "regression-trees" (a hidden trained model).
 * Implements the two native methods of com.lorvidex.smartball.provider.math.RegressionCalculator
 * with plain formulas of their inputs:
 *  - launch speed from the ball's in-flight acceleration amplitude (sensor counts, ~512 per g):
 *    the air drag a = k * v^2 of a size-5 ball (k = 0.5 * rho * Cd * A / m ~ 0.025 1/m, Cd 0.46,
 *    the stand-in ball's) turns with the ball, and the resultant of its three per-axis amplitudes
 *    is about 1.12 times the launch drag (up to sqrt(2), less smoothing and the slowing before
 *    the clean data), so v = sqrt(amplitude / (1.12 * k)); spin and the peak index are not used;
 *  - launch angle: the geometric angle measured from the samples, unchanged.
 */
#include <jni.h>
#include <math.h>

#define COUNTS_PER_G 512.0
#define DRAG_PER_METRE (0.025 * 1.12)

JNIEXPORT jdouble JNICALL
Java_com_lorvidex_smartball_provider_math_RegressionCalculator_calculateLaunchSpeed(
        JNIEnv *env, jobject self, jdouble spinRate, jdouble amplitude, jdouble peakIndex) {
    double acceleration = amplitude / COUNTS_PER_G * 9.81;
    return acceleration > 0 ? sqrt(acceleration / DRAG_PER_METRE) : 0;
}

JNIEXPORT jdouble JNICALL
Java_com_lorvidex_smartball_provider_math_RegressionCalculator_calculateLaunchAngle(
        JNIEnv *env, jobject self, jdouble angle, jdouble amplitude, jdouble speed,
        jdouble spinRate, jdouble spinAxis) {
    return angle;
}
