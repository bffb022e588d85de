package com.lorvidex.internal;

import android.content.Context;
import android.content.res.TypedArray;

/** Reads values from a context's theme. */
class ThemeUtils {

    /** The colour of the theme attribute, or fallback when the theme does not set it. */
    static int resolveColor(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
