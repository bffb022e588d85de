/*
 * Supplies the personal best tab colour, which is white at every tab position.
 */
package com.lorvidex.internal;

import android.graphics.Color;

class PersonalBestTabColorizer implements TabColorizer {

	PersonalBestTabColorizer(final PersonalBestFragment2 outer) {
		this.outer = outer;
	}


	@Override
	public int getColor(final int position) {
		return Color.WHITE;
	}


	final PersonalBestFragment2 outer;
}
