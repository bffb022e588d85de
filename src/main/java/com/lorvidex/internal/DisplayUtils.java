package com.lorvidex.internal;

import android.content.Context;

/** Screen unit conversions. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Density-independent pixels to whole pixels on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
