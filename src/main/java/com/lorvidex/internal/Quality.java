/*
 * Three-level rating, with Unknown declared first at ordinal zero.
 */
package com.lorvidex.internal;

public enum Quality {
    Unknown,
    Bad,
    Good
}
