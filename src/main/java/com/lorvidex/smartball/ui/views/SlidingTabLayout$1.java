package com.lorvidex.smartball.ui.views;

/**
 * Marker type that selects the public constructors of the tab listeners which SlidingTabLayout
 * creates for itself; it has no members.
 */
public final class SlidingTabLayout$1 {

    SlidingTabLayout$1() {
    }
}
