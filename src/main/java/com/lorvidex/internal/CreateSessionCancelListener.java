/*
 * Closes the kick counter naming dialog without touching the session; the dialog it dismisses is
 * the one CreateKickCounterDialog passes in.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.view.View;

class CreateSessionCancelListener implements View.OnClickListener {

	@Override
	public void onClick(final View view) {
		this.dialog.dismiss();
	}


	CreateSessionCancelListener(final CreateKickCounterDialog outer, final Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}


	final CreateKickCounterDialog outer;
	final Dialog dialog;
}
