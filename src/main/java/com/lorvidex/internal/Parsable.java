package com.lorvidex.internal;

/**
 * Marks classes that support a parse execution.
 *
 */
public interface Parsable {
    /**
     * Implementations must tolerate malformed input, because callers do not catch their errors.
     */
    public void parse(String string);
}
