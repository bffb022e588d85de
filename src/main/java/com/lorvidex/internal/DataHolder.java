package com.lorvidex.internal;

/**
 * Marker interface.
 *
 */
public interface DataHolder<D> {
}
