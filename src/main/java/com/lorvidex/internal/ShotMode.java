/*
 * Shot modes with integer values; KickSession starts in NONE and switches to PERFECTPOWER.
 */
package com.lorvidex.internal;

public enum ShotMode {

    NONE(0),
    PERFECTPOWER(1),
    AROUNDTHEWALL(2),
    OVERTHEWALL(3),;

    private final int value;

    private ShotMode(int value) {
        this.value = value;
    }
}
