/*
 * Cycles through its colors by position modulo their count, so position 3 with two colors gives
 * colors[1]; setColors must be called before getColor.
 */
package com.lorvidex.internal;

class SimpleColorizer implements TabColorizer {

	private int[] colors;

	@Override
	public final int getColor(int position) {
		return colors[position % colors.length];
	}

	void setColors(int... colors) {
		this.colors = colors;
	}

}
