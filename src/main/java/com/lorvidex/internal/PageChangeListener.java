/*
 * Page-change callback for the pro challenge pager that ignores every event. It only holds a
 * ProChallengeFragment reference, which the no-argument constructor sets to null.
 */
package com.lorvidex.internal;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ProChallengeFragment fragment;

    PageChangeListener(ProChallengeFragment fragment) {
        this.fragment = fragment;
    }

    PageChangeListener() {
        this(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
