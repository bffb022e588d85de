/*
 * Creates each personal best page as a PersonalBestFragment for the foot that Foot.fromIndex gives
 * for the page index.
 */
package com.lorvidex.internal;

import android.support.v4.app.Fragment;

class PersonalBestPageFactory implements FragmentFactory {

	PersonalBestPageFactory(final PersonalBestFragment2 outer) {
		this.outer = outer;
	}


	@Override
	public Fragment getFragment(final int index) {
		return PersonalBestFragment.newInstance(Foot.fromIndex(index));
	}


	final PersonalBestFragment2 outer;
}
