package com.lorvidex.internal;

/**
 * Starts the session only on confirm; the name is read from the field at that moment.
 */
class ReplaceSessionCallback extends DialogCallback {

	@Override
	public void onConfirm(final DialogHandle handle) {
		super.onConfirm(handle);
		KickStatsFragment.startSession(System.currentTimeMillis(), this.outer.nameInput.getText().toString());
		handle.dismiss();
	}


	@Override
	public void onCancel(final DialogHandle handle) {
		super.onCancel(handle);
		handle.dismiss();
	}


	ReplaceSessionCallback(final CreateSessionSaveListener outer2) {
		this.outer = outer2;
	}


	final CreateSessionSaveListener outer;
}
