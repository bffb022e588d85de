/*
 * Measurement systems with stored integer codes. fromCode scans every constant for a matching code
 * and returns null when none matches, for example 2.
 */
package com.lorvidex.internal;

public enum MeasureUnit {

    IMPERIAL(0),
    METRIC(1);

    private int code;

    MeasureUnit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MeasureUnit fromCode(int code) {
        for (
                MeasureUnit unit : MeasureUnit.values()
                ) {
            if (code == unit.getCode()) {
                return unit;
            }
        }

        return null;
    }

}
