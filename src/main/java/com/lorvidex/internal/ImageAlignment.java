/*
 * Enum naming three image alignments: center crop, top and bottom.
 */
package com.lorvidex.internal;

public enum ImageAlignment {
    CENTER_CROP,
    TOP,
    BOTTOM
}
