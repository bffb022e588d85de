/*
 * Declares an empty final class; it has no declared members or behaviour.
 */
package com.lorvidex.internal;

public final class Defaults {}
