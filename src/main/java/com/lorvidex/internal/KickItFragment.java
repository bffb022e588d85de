/*
 * Hosts a KickFragment in KICK_IT context as a child and, while the kick_it_tooltip flag is unset,
 * shows a tooltip after a short delay. Dismissing that tooltip during the app's first run leads to
 * either a bluetooth-required dialog or the ball pairing dialog, and to neither when demo mode is
 * on. The Handler created in onCreateView carries the delayed tooltip, and onStop clears it.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;

public class KickItFragment extends MainFragment
{
    private DialogHandle pairingDialog;
    private Handler handler;

    public static KickItFragment newInstance()
    {
        KickItFragment fragment = new KickItFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_kick_it, null);
        handler = new Handler();

        // Uses replace, so any child already in the container is swapped out instead of stacked.
        getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, KickFragment.newInstance(KickContext.KICK_IT)).commit();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!SessionPrefs.isFlagSet("kick_it_tooltip")) {

            // The flag is set only when the runnable runs; if onStop removes it within the 250 ms
            // delay, the tooltip is tried again on the next start.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SessionPrefs.setFlagSet("kick_it_tooltip");
                    TooltipDialogFragment tipDialog = new TooltipDialogFragment(R.string.kick_it_tooltip);
                    tipDialog.setDismissListener(new DismissListener() {
                        @Override
                        public void onDismiss() {
                            // On first run, lead the user to bluetooth or ball pairing
                            if (SessionPrefs.isFirstRun()) {
                                SessionPrefs.setFirstRun(false);
                                // For a given bluetooth state the two checks below are exclusive:
                                // bluetooth off leads to the explanation dialog, bluetooth on goes
                                // straight to pairing, and demo mode skips both.
                                if (!BallPairingManager.isBluetoothEnabled() && !SessionPrefs.isDemoModeEnabled())
                                    showBluetoothRequiredDialog();
                                if (BallPairingManager.isBluetoothEnabled() && !SessionPrefs.isDemoModeEnabled()) {
                                    BallPairingDialog dialog = new BallPairingDialog();
                                    dialog.show(getActivity().getSupportFragmentManager(), "BallPairingDialog");
                                }
                            }

                        }
                    });
                    tipDialog.show(getActivity().getSupportFragmentManager(), "KickitTip");
                }
            }, 250L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.kick_it);
    }

    @Override
    public boolean showsBackButton() {
        KickFragment kickFragment = (KickFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        // Returns the child's cancelKickIfActive result, or false when no KickFragment is in the
        // container.
        return kickFragment != null ?  kickFragment.cancelKickIfActive() : false;
    }

    public void showBluetoothRequiredDialog()
    {
        // Positive enables bluetooth and opens the pairing dialog in one step, while negative only
        // dismisses; the built dialog is kept in pairingDialog.
        pairingDialog = new DialogBuilder(getActivity())
                .setMessage(R.string.bluetooth_required_dialog_message)
                .setCallback(new DialogCallback()
                {
                    @Override
                    public void onPositive(DialogHandle dialog) {
                        BallPairingManager.enableBluetooth();
                        BallPairingDialog dialog1 = new BallPairingDialog();
                        dialog1.show(getActivity().getSupportFragmentManager(), "BallPairingDialog");
                    }

                    @Override
                    public void onNegative(DialogHandle dialog)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveText(R.string.bluetooth_required_dialog_positive_button)
                .setNegativeText(R.string.bluetooth_required_dialog_negative_button)
                .build();
        pairingDialog.show();
    }
}
