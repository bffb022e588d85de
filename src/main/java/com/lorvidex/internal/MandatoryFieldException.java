package com.lorvidex.internal;

/**
 * Mandatory field exception when information is missing.
 */

public class MandatoryFieldException extends Exception {
    public MandatoryFieldException(String fieldName) {
        // Message example: "Email is mandatory."
        super(fieldName + " is mandatory.");
    }
}
