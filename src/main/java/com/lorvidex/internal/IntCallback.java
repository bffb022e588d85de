/*
 * Single-method listener that receives one changed int value.
 */
package com.lorvidex.internal;

public interface IntCallback {
   void onChanged(int value);
}
