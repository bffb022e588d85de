package com.lorvidex.internal;

/**
 * Supplies the indicator colors drawn in the tab layout.
 */
public interface TabColorizer {

	/**
	 * @return return the color of the indicator used when {@code position} is
	 *         selected.
	 */
	public int getColor(int position);

}
