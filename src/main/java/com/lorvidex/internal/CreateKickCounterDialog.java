/*
 * Builds the dialog that names a new kick counter session. It prefills the current session name
 * and wires OK to CreateSessionSaveListener and the negative button to
 * CreateSessionCancelListener. Both listeners share this dialog and its name field.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvidex.smartball.R;

@SuppressLint("ValidFragment")
public class CreateKickCounterDialog extends BaseDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no activity attached, no dialog is built and null is returned.
		Dialog dialog = null;
		if (getActivity() != null) {
			setPositiveButton(R.string.ok, null);
			setLayout(R.layout.dialog_create_kick_counter);
			// Buttons and layout are set first, then the base class builds the dialog;
			// positiveButton and negativeButton are read only after this call returns.
			dialog = super.onCreateDialog(savedInstanceState);

			final TextView headerText = (TextView) dialog.findViewById(R.id.text);
			final EditText nameInput = (EditText) dialog.findViewById(R.id.session_counter_chosen_name);
			final String originalName = SessionPrefs.getSessionCounterName();

			// The field stays empty while the session still has the default name, so a fresh name
			// is typed. Any other name is shown for editing, and the save listener compares the
			// typed text against it.
			if (!originalName.equals(getResources().getString(R.string.default_session_counter_name))) {
				nameInput.setText(originalName);
			}

			nameInput.setTextColor(getResources().getColor(R.color.colorPrimary));
			headerText.setText(R.string.namesessioncounterlabel);

			positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			positiveButton.setOnClickListener(new CreateSessionSaveListener(this, nameInput, originalName, dialog));
			negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			negativeButton.setOnClickListener(new CreateSessionCancelListener(this, dialog));
		}
		return dialog;
	}
}
