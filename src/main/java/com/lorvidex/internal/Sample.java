/*
 * Pairs a distance with a count in one package-private holder.
 */
package com.lorvidex.internal;

class Sample {
    double distance;
    int count;
}
