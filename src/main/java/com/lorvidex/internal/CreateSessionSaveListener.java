/*
 * Decides what OK in the naming dialog does with the typed name. An unchanged name asks whether to
 * replace the session, an over-long one is refused, an empty one resets the session, and any other
 * starts a new session.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvidex.smartball.R;

class CreateSessionSaveListener implements View.OnClickListener {

	@Override
	public void onClick(final View view) {

		// A trailing space still counts as unchanged: with originalName "Morning", both "Morning"
		// and "Morning " open the replace prompt and close this dialog.
		if (this.nameInput.getText().toString().equals(this.originalName)
				|| this.nameInput.getText().toString().equals(this.originalName + " ")) {

			new DialogBuilder(this.outer.getActivity()).setCallback(new ReplaceSessionCallback(this))
					.setPositiveButton(this.outer.getResources().getString(R.string.ok))
					.setNegativeButton(this.outer.getResources().getString(R.string.cancel))
					.setMessage(this.outer.getResources().getString(R.string.kick_counter_replace_session_dialog)).show();

			this.dialog.dismiss();
		}
		else if (this.nameInput.getText().toString().length() > 50) {
			Toast.makeText(this.outer.getActivity(), R.string.session_name_too_long, Toast.LENGTH_LONG).show();
		}
		else if (this.nameInput.getText().toString().length() < 1) {
			this.dialog.dismiss();
			KickStatsFragment.resetSession();
		}
		else {
			KickStatsFragment.startSession(System.currentTimeMillis(), this.nameInput.getText().toString());
			this.dialog.dismiss();
		}
	}


	CreateSessionSaveListener(final CreateKickCounterDialog outer, final EditText nameInput, final String originalName,
			final Dialog dialog) {
		this.outer = outer;
		this.nameInput = nameInput;
		this.originalName = originalName;
		this.dialog = dialog;
	}


	final CreateKickCounterDialog outer;
	final EditText nameInput;
	final String originalName;
	final Dialog dialog;
}
