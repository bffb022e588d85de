package com.lorvidex.internal;

/** The action buttons on a dialog. */
public enum DialogAction {
    /**
     * One constant per button; DialogBuilder keeps matching text and colour fields for each.
     */
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
