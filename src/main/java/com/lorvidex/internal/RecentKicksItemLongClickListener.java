/*
 * Starts kick removal on a long press: it saves the pressed position in the fragment and shows a
 * confirmation whose RemoveKickCallback deletes that kick on OK.
 */
package com.lorvidex.internal;

import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.smartball.R;

class RecentKicksItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final RecentKicksFragment outer;

	RecentKicksItemLongClickListener(final RecentKicksFragment outer) {
		this.outer = outer;
	}


	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		this.outer.pendingRemovePosition = position;
		new DialogBuilder(this.outer.getActivity()).setMessage(R.string.remove_kick).setPositiveButton(R.string.ok)
				.setNegativeButton(R.string.cancel).setCallback(new RemoveKickCallback(this)).show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
