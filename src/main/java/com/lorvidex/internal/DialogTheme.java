package com.lorvidex.internal;

/** Light or dark look of a DialogHandle. */
public enum DialogTheme {
    LIGHT,
    DARK
}
