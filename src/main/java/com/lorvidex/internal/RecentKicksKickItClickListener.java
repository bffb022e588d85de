/*
 * Leaves the recent kicks screen for the kick screen. It removes this fragment and pops the back
 * stack, then shows the kick screen only if the fragment still has an activity.
 */
package com.lorvidex.internal;

import android.view.View;

class RecentKicksKickItClickListener implements View.OnClickListener {

	final RecentKicksFragment outer;

	RecentKicksKickItClickListener(RecentKicksFragment outer) {
		this.outer = outer;
	}


	@Override
	public void onClick(View view) {
		this.outer.getActivity().getSupportFragmentManager().beginTransaction().remove(this.outer).commit();
		this.outer.getActivity().getSupportFragmentManager().popBackStack();
		if (this.outer.getActivity() != null) {
			this.outer.mainActivity.showKickScreen();
		}
	}
}
