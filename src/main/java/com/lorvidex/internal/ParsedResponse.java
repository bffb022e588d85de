package com.lorvidex.internal;

/**
 * Marker interface with no members of its own.
 */
public interface ParsedResponse extends OnPageChangeListener {


}
