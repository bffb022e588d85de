package com.lorvidex.internal;

/**
 * Page change callbacks. Every method is empty, so paging triggers nothing extra.
 */
class PageChangeListener implements fp {

    final ProChallengeFragment fragment;

    PageChangeListener(ProChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void b(int state) {
    }
}
