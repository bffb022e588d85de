/*
 * Opens the detail screen for a tapped recent kick, using the list position directly as an index
 * into the fragment's visibleKicks, which back the adapter.
 */
package com.lorvidex.internal;

import android.view.View;
import android.widget.AdapterView;

class RecentKicksItemClickListener implements AdapterView.OnItemClickListener {

	final RecentKicksFragment outer;

	RecentKicksItemClickListener(RecentKicksFragment outer) {
		this.outer = outer;
	}


	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		RecentKicksFragment.showKickDetail(this.outer, this.outer.visibleKicks.get(position));
	}
}
