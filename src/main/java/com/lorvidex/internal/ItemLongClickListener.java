/*
 * Opens a RemoveKickDialog for the long-pressed row, passing the kick from displayedKicks, its
 * position and 0, under the tag rDialog.
 */
package com.lorvidex.internal;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FavoriteKicksFragment fragment;

    ItemLongClickListener(FavoriteKicksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        RemoveKickDialog removeKickDialog = new RemoveKickDialog(FavoriteKicksFragment.displayedKicks.get(position), position, 0);
        removeKickDialog.show(fragment.getFragmentManager(), "rDialog");
        // Returning true consumes the long press, so no other handling follows it.
        return true;
    }

}
