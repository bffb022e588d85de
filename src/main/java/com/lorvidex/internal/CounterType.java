/*
 * Counter periods, each tied to a fixed string key. fromOrdinal maps an index back to a constant
 * and returns null outside 0 to 4 instead of throwing.
 */
package com.lorvidex.internal;

public enum CounterType {

    TODAY("counter_ignore_today"), WEEK("counter_ignore_week"), MONTH("counter_ignore_month"),
    LIFETIME("counter_ignore_lifetime"), CUSTOM("counter_ignore_custom");

    private final String key;

    private CounterType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static CounterType fromOrdinal(int ordinal) {

        if (ordinal < 0 || ordinal >= CounterType.values().length) {

            return null;

        }

        return CounterType.values()[ordinal];
    }

}
