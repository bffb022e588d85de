/*
 * Strike categories with fixed integer values as used in the rules resource; fromValue maps an
 * integer back and returns UNKNOWN for any value not listed.
 */
package com.lorvidex.internal;

public enum StrikeType {
    UNKNOWN (0),
    KNUCKLE (1),
    POWER (2),
    BEND (3);

    private final int value;
    private StrikeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static StrikeType fromValue(int value) {
        for (StrikeType strikeType : StrikeType.values()) {
            if (strikeType.getValue() == value)
                return strikeType;
        }
        return UNKNOWN;
    }
}
