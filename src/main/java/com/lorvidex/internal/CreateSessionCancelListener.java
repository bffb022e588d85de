package com.lorvidex.internal;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog without changing the session.
 */
class CreateSessionCancelListener implements View.OnClickListener {

	@Override
	public void onClick(final View view) {
		this.dialog.dismiss();
	}


	CreateSessionCancelListener(final CreateKickCounterDialog outer2, final Dialog dialog2) {
		this.outer = outer2;
		this.dialog = dialog2;
	}


	final CreateKickCounterDialog outer;
	final Dialog dialog;
}
