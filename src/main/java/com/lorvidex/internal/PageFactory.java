/*
 * Supplies the pro challenge pages: position is turned into a Foot by Foot.fromIndex and passed to
 * ProFootSelectionFragment; the stored fragment is never read.
 */
package com.lorvidex.internal;

import android.support.v4.app.Fragment;

class PageFactory implements FragmentFactory {

    final ProChallengeFragment fragment;

    PageFactory(ProChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Fragment getFragment(int position) {
        return ProFootSelectionFragment.newInstance(Foot.fromIndex(position));
    }
}
