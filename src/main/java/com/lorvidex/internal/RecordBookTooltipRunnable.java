/*
 * Shows the record book tip once: the flag is set before the dialog is shown, so later starts of
 * the record book skip posting it.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.R;

class RecordBookTooltipRunnable implements Runnable {

	final RecordBookFragment outer;


	RecordBookTooltipRunnable(RecordBookFragment outer) {
		this.outer = outer;
	}


	@Override
	public void run() {
		SessionPrefs.setFlagSet("record_book_tooltip");
		new TooltipDialogFragment(R.string.record_book_tip).show(this.outer.getActivity().getSupportFragmentManager(), "RecordBookTip");
	}
}
