/*
 * A final class with no members, so it holds no values and cannot be extended.
 */
package com.lorvidex.internal;

public final class Constants {
}
