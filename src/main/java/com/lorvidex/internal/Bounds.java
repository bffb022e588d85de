/*
 * Plain holder of a box's minimum and maximum X and Y, with no checks.
 */
package com.lorvidex.internal;

public class Bounds {

    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

}
