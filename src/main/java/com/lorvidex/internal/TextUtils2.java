package com.lorvidex.internal;

public class TextUtils2 {

    /**
     * Returns true if the string is null or 0-length.
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        // Whitespace-only strings are not empty.
        return str == null || str.length() == 0;
    }
}
