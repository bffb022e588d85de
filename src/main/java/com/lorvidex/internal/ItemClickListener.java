/*
 * Opens the results screen for a tapped row, looking the kick up in displayedKicks, the list the
 * adapter shows, so positions line up.
 */
package com.lorvidex.internal;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteKicksFragment fragment;

    ItemClickListener(FavoriteKicksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        fragment.openKick(FavoriteKicksFragment.displayedKicks.get(position));
    }

}
