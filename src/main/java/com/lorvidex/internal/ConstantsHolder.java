/*
 * Final class with no members and no constants; nothing can extend it.
 */
package com.lorvidex.internal;

public final class ConstantsHolder {

}
