/*
 * Supplies a fragment for a given page index on request.
 */
package com.lorvidex.internal;

import android.support.v4.app.Fragment;

public interface FragmentFactory {
    public Fragment getFragment(int index);
}
