/*
 * Shows a ball pairing dialog that drives pairing through the BallConnectionService held by
 * MainActivity and reacts to status broadcasts from it. Pressing the positive button calls
 * startPairing, which locks the dialog, starts pairing and schedules a timeout. The broadcast
 * receiver or that timeout then either dismisses the dialog on success or calls showNoBallFound,
 * which turns the positive button into a retry. onCreateDialog must run first, because it sets the
 * service, the handler, the message view and the buttons that the later steps use. The static
 * pairingInProgress flag is set while pairing runs and cleared on success or failure.
 */
package com.lorvidex.internal;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;
import com.lorvidex.smartball.ui.MainActivity;

/**
 * Pair ball dialog
 */
public class BallPairingDialog extends BaseDialogFragment
{
    /**
     * When true, onCreateDialog presses the positive button itself, so pairing starts without a
     * tap.
     */
    private boolean autoStart;
    /**
     * Static, so it is shared across dialog instances: startPairing sets it, and showNoBallFound
     * and a PAIRED_TO_BALL broadcast clear it.
     */
    public static boolean pairingInProgress;
    TextView messageView;

    BallConnectionService ballConnection;
    /**
     * Holds only the pairing timeout, so clearing all of its callbacks cancels just that timeout.
     */
    private Handler timeoutHandler;

    /**
     * Maps the service's broadcasts to the UI: the four failure actions all lead to the retry
     * state, and a successful pairing marks the first pairing as done and closes the dialog.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.lorvidex.smartball.action.NO_BALLS_FOUND":
                case "com.lorvidex.smartball.action.UNABLE_TO_CONNECT":
                case "com.lorvidex.smartball.action.PAIRING_ERROR":
                case "com.lorvidex.smartball.action.DISCONNECTED_FROM_BALL":
                    showNoBallFound();
                    break;
                case "com.lorvidex.smartball.action.PAIRED_TO_BALL":
                    SessionPrefs.setFirstTimePaired(true);
                    if (getActivity() != null) {
                        try {
                            // Dismissing after the activity has saved its state throws
                            // IllegalStateException; it is swallowed so that pairingInProgress
                            // below is still cleared.
                            BallPairingDialog.this.dismiss();
                        }
                        catch (IllegalStateException e) {}
                    }
                    pairingInProgress = false;
                    break;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Buttons and layout are set before the base class builds the dialog, and the button
        // fields are read only after that build.
        Dialog dialog;
        if (getActivity() != null) {
            ballConnection = ((MainActivity)getActivity()).getBallConnectionService();
            timeoutHandler = new Handler();

            // Set up pairing dialog
            setNegativeButton(R.string.cancel, null);
            setPositiveButton(R.string.pair_ball, null);
            setContentLayout(R.layout.dialog_ball_pairing);

            dialog = super.onCreateDialog(savedInstanceState);
            // The message differs on first run, where it asks the user to pair now, from later
            // runs, where it shows how-to text.
            messageView = (TextView)dialog.findViewById(R.id.text);

            if(SessionPrefs.isFirstRun()) {
                messageView.setText(R.string.pairing_pair_now);
            }
            else {
                messageView.setText(R.string.pairing_how_to);
            }

            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Sets the listener on the button itself, so a press runs startPairing, which changes
            // the buttons and keeps the dialog open.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPairing(dialog, messageView);
                }
            });

            if (autoStart) {
                positiveButton.callOnClick();
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lorvidex.smartball.action.NO_BALLS_FOUND");
            filter.addAction("com.lorvidex.smartball.action.CONNECTED_TO_BALL");
            filter.addAction("com.lorvidex.smartball.action.UNABLE_TO_CONNECT");
            filter.addAction("com.lorvidex.smartball.action.PAIRING_ERROR");
            filter.addAction("com.lorvidex.smartball.action.PAIRED_TO_BALL");
            filter.addAction("com.lorvidex.smartball.action.DISCONNECTED_FROM_BALL");
            // The receiver is unregistered in onDestroy, but only if the fragment is still
            // attached to an activity at that point.
            getActivity().registerReceiver(statusReceiver, filter);
        }
        else {
            // With no attached activity there is nothing to build, so null is returned.
            dialog = null;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(statusReceiver);
        }
        // Drops a pending timeout so it cannot run cancelPairing and showNoBallFound on a
        // destroyed fragment.
        timeoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissed dialog must not later get the timeout's retry UI, so the pending timeout is
        // removed here as well.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    final void showNoBallFound() {
        // This writes the stored first-pair flag back unchanged.
        SessionPrefs.setFirstTimePaired(SessionPrefs.isFirstTimePaired());
        //no balls found show ui indicators.
        messageView.setText(R.string.pairing_no_ball_found);

        // Puts the dialog into the retry state: it hides the spinner, relabels the positive button
        // and lets the user cancel again.
        Dialog dialog = getDialog();
        dialog.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        positiveButton.setText(R.string.try_again);
        setCancelable(true);
        // Clears the timeout so a failure reported by broadcast is not followed by a second cancel
        // and retry five minutes later.
        timeoutHandler.removeCallbacksAndMessages(null);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPairing(getDialog(), messageView);
            }
        });

        //turn off scanning lock so we can try again.
        pairingInProgress = false;
    }

    /**
     * Locks the dialog while pairing: it cannot be cancelled, the negative button is hidden, and
     * the positive button becomes a cancel that stops pairing and dismisses. It then either closes
     * at once, fails at once, or starts pairing.
     */
    private void startPairing(Dialog dialog, TextView messageView) {

        //ball scanning currently in progress
        pairingInProgress = true;

        messageView.setText(R.string.pairing);

        dialog.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);

        setCancelable(false);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setText(R.string.cancel);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ballConnection.cancelPairing();
                dismiss();
            }
        });

        // If a ball is already connected, no scan is needed; the first pairing is marked done and
        // the dialog closes.
        if(ballConnection.isBallConnected()) {
            SessionPrefs.setFirstTimePaired(true);
            dismiss();
        }
        else {

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            //device does not support bluetooth
            if (bluetoothAdapter == null) {
                showNoBallFound();
            }
            else {

                //bluetooth is turned off
                if (!bluetoothAdapter.isEnabled()) {
                    showNoBallFound();
                }
                else {
                    // The outcome comes back through statusReceiver; the timeout below covers the
                    // case where no broadcast arrives.
                    ballConnection.startPairing();

                    //Stopping scanning after 5 minutes in case of some issue
                    //5 mins = 1000 ms * 60 * 5 = 300000 ms
                    timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ballConnection.cancelPairing();
                            showNoBallFound();
                        }
                    }, 300000);
                }
            }
        }
    }
}
