package com.lorvidex.internal;

/**
 *  The different consent types supported for this API.
 *
 */

public enum ConsentType {
    /**
     * Serialized by name() and parsed back with valueOf, so renaming a constant changes the wire
     * value.
     */
    AMF,
    ECF,
    ASF,
    SCF,
    ABF,
    BCF,
    ADF,
    NONE
}
