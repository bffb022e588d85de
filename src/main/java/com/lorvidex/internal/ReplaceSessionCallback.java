/*
 * Handles the replace-session prompt: OK starts a session named by the field's current text at the
 * current time, and Cancel only dismisses. Both close the prompt.
 */
package com.lorvidex.internal;

class ReplaceSessionCallback extends DialogCallback {

	@Override
	public void onPositive(final DialogHandle handle) {
		super.onPositive(handle);
		KickStatsFragment.startSession(System.currentTimeMillis(), this.outer.nameInput.getText().toString());
		handle.dismiss();
	}


	@Override
	public void onNegative(final DialogHandle handle) {
		super.onNegative(handle);
		handle.dismiss();
	}


	ReplaceSessionCallback(final CreateSessionSaveListener outer) {
		this.outer = outer;
	}


	final CreateSessionSaveListener outer;
}
