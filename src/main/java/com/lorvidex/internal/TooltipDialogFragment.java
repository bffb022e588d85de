/*
 * A full-screen dimmed overlay that shows one tip text, closes when its root view is tapped and
 * then notifies a DismissListener. The message resource id comes from the constructor, is saved in
 * the Bundle and is restored in onCreate. onCreateDialog shows the message string when it is
 * non-null and the resource id otherwise.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvidex.smartball.R;

/**
 * The system recreates fragments through the no-argument constructor, so after a restart
 * messageResId comes back only from the saved Bundle.
 */
@SuppressLint("ValidFragment")
public class TooltipDialogFragment extends DialogFragment {
	
	private int messageResId;
	private DismissListener dismissListener;
	private String message;

	public TooltipDialogFragment() {
	}

	public TooltipDialogFragment(int resId) {
		this.messageResId = resId;
	}
	
	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current value is the default, so a Bundle without the key keeps the value the
			// constructor set.
			messageResId = savedInstanceState.getInt("messageResId", messageResId);
		}
		// dismissListener is not saved, so it survives configuration changes only through
		// retention.
		setRetainInstance(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("messageResId", messageResId);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog;
		// When the fragment is not attached to an activity, the dialog stays null and null is
		// returned.
		if (getActivity() != null) {
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			// The feature must be requested before setContentView adds content.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setContentView(R.layout.tip_overlay);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Together with FLAG_DIM_BEHIND, this darkens whatever lies behind the window to 80%.
			lp.dimAmount = 0.8f;
			dialog.getWindow().setAttributes(lp);
			// Dismissing the dialog reaches the fragment's onDismiss, which then calls the
			// listener.
			dialog.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			TextView text = (TextView) dialog.findViewById(R.id.text);
            text.setLineSpacing(0, 1.25f);
			if (message != null) {
				text.setText(message);				
			} else {
				// messageResId must name a string resource here, since the no-argument constructor
				// leaves it at 0.
				text.setText(messageResId);				
			}
		} else {
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Runs however the dialog closes, including a tap on the root or a cancel, and calls the
	 * listener after the fragment's own handling.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
}
