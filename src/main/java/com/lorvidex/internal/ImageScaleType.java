/*
 * Four constants with no fields or behavior of their own; their ordinals run from 0 for
 * CENTER_CROP to 3 for NONE.
 */
package com.lorvidex.internal;

public enum ImageScaleType {
	CENTER_CROP,
	TOP, 
	BOTTOM,
	NONE
}
