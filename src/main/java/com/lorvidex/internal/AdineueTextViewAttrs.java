/*
 * An int array paired with index constants naming its slots: font 0, textAllLowercase 1.
 */
package com.lorvidex.internal;

public final class AdineueTextViewAttrs {
   public static final int[] AdineueTextView = new int[]{2130772019, 2130772020};
   public static final int AdineueTextView_font = 0;
   public static final int AdineueTextView_textAllLowercase = 1;
}
