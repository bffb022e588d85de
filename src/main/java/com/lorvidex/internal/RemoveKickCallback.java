/*
 * On OK, deletes the kick at the fragment's pendingRemovePosition. Indexing into kicks works
 * because the visible entries are its prefix, so the positions match.
 */
package com.lorvidex.internal;

class RemoveKickCallback extends DialogCallback {
	@Override
	public void onPositive(final DialogHandle handle) {

		this.outer.outer.removeKick(this.outer.outer.pendingRemovePosition,
				this.outer.outer.kicks.get(this.outer.outer.pendingRemovePosition), this.outer.outer.getActivity()
						.getApplicationContext());
		super.onPositive(handle);
	}


	RemoveKickCallback(final RecentKicksItemLongClickListener outer) {
		this.outer = outer;
	}


	final RecentKicksItemLongClickListener outer;
}
