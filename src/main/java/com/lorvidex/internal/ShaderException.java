/*
 * Unchecked Error carrying a message, so callers need not declare or catch it.
 */
package com.lorvidex.internal;

public class ShaderException extends Error {
    public ShaderException(String message) {
        super(message);
    }
}
