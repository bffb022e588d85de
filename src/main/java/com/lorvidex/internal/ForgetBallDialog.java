/*
 * Shows an OK/Cancel confirmation for forgetting the ball, with OK running the listener given to
 * the constructor and Cancel having no listener. Both buttons are tinted with the primary color
 * after the base class builds the dialog. Without an attached activity, onCreateDialog returns
 * null.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lorvidex.smartball.R;

/**
 * Forget ball OK/Cancel dialog
 */
@SuppressLint("ValidFragment")
public class ForgetBallDialog extends BaseDialogFragment {

    private DialogInterface.OnClickListener onConfirm;

    public ForgetBallDialog(final DialogInterface.OnClickListener onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;

        if (getActivity() != null) {
            // Set up confirmation dialog
            setMessage(R.string.settings_forget_ball);
            setNegativeButton(R.string.cancel, null);
            setPositiveButton(R.string.ok, onConfirm);
            dialog = super.onCreateDialog(savedInstanceState);

            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        return dialog;
    }
}
