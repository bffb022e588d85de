/*
 * Closes the remove-kick confirmation without deleting anything; the dialog to dismiss is handed
 * in by RemoveKickDialog.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.view.View;

class RemoveKickCancelListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}


	RemoveKickCancelListener(RemoveKickDialog outer, Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	
	final RemoveKickDialog outer;
	final Dialog dialog;
}
