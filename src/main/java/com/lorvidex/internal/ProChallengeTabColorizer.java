/*
 * Colours every tab of the pro challenge strip white, whatever its position; the stored fragment
 * reference is never read.
 */
package com.lorvidex.internal;

import android.graphics.Color;

class ProChallengeTabColorizer implements TabColorizer {

    final ProChallengeFragment fragment;

    ProChallengeTabColorizer(ProChallengeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getColor(int position) {
        return Color.WHITE;
    }
}
