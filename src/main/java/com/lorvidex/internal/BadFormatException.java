package com.lorvidex.internal;

/**
 * Bad format exception when data provided is malformed.
 */

public class BadFormatException extends Exception {
    public BadFormatException(String field) {
        // The offending value is put into the message.
        super(field + " is bad formatted.");
    }
}
