package com.lorvidex.internal;

/** Callback used for multi choice item selection. */
public interface MultiChoiceCallback {
    /**
     * Called when a user selects one or more items in a dialog list.
     *
     * @param dialog The dialog that contains the selected items.
     * @param which An array with the selected items' indices.
     * @param text An array with the selected items' text.
     */
    void onMultiSelected(DialogHandle dialog, Integer[] which, CharSequence[] text);
}
