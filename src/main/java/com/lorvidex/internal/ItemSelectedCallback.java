package com.lorvidex.internal;

import android.view.View;

/** A callback used by dialog lists to know when an item has been selected. */
public interface ItemSelectedCallback {
    /**
     * Called when an item in a dialog list has been selected.
     *
     * @param dialog The dialog that contains the selected item.
     * @param itemView The view of the list item that was clicked.
     * @param which The index that was clicked.
     * @param text The text of the item that was clicked.
     */
    void onItemSelected(DialogHandle dialog, View itemView, int which, CharSequence text);
}
