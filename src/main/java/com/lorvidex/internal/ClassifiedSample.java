/*
 * Groups a numeric value with its index, a validity flag and a Quality rating.
 */
package com.lorvidex.internal;

class ClassifiedSample {
    double value;
    int index;
    boolean valid;
    Quality quality;
}
