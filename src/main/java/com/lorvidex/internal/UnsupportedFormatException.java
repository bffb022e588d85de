package com.lorvidex.internal;

/**
 * Unsupported format exception when information is malformed.
 */

public class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(String format) {
        // The offending value is put into the message.
        super(format + " has an unsupported format.");
    }
}
