package com.lorvidex.internal;

/**
 * The kicking foot; its code is its ordinal, as stored in the Kicks table and preferences.
 */
public enum Foot {
    LEFT, RIGHT;

    public int getCode() {
        return ordinal();
    }

    public static Foot fromCode(int code) {
        return values()[code];
    }

    public static Foot fromIndex(int index) {
        return fromCode(index);
    }

    public static Foot fromOrdinal(int ordinal) {
        return fromCode(ordinal);
    }
}
