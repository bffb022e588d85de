/*
 * Asks whether to remove a kick and plays an alert sound as it opens. The kick, its list position
 * and a mode naming the source screen are held in fields that RemoveKickConfirmListener reads when
 * OK is pressed.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;

@SuppressLint("ValidFragment")
public class RemoveKickDialog extends BaseDialogFragment {

	KickData kick;
	int position;
	int mode;


	public RemoveKickDialog(KickData kick, int position, int mode) {
		this.kick = kick;
		this.position = position;
		this.mode = mode;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		if (getActivity() != null) {
			this.playSound(R.raw.alert);
			setPositiveButton(R.string.ok, null);
			setNegativeButton(R.string.cancel, null);
			setLayout(R.layout.dialog_kick_counter_info);
			// Buttons and layout are set before the base class builds the dialog, and listeners
			// are attached to its buttons afterwards.
			dialog = super.onCreateDialog(savedInstanceState);

			TextView messageText = (TextView) dialog.findViewById(R.id.text);
			messageText.setText(getResources().getString(R.string.remove_kick));

			positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			positiveButton.setOnClickListener(new RemoveKickConfirmListener(this, dialog));
			negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			negativeButton.setOnClickListener(new RemoveKickCancelListener(this, dialog));
		}
		return dialog;
	}


	/**
	 * Each call creates a new MediaPlayer for the resource, and PlaybackCompletionListener
	 * releases it once playback completes.
	 */
	public void playSound(int resId) {
		final MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), resId);
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		mediaPlayer.start();
	}
}
