/*
 * Shows a switch that turns demo mode on and off, keeps the stored setting in step with it, and
 * fades a notice in or out to match. onCreateView inflates the layout, seeds the switch from
 * SessionPrefs, then wires the switch and the notice; a tap on the notice opens a dialog
 * describing the mode. Each toggle writes the setting, logs an analytics event, refreshes the kick
 * indicator in MainActivity and calls mainActivity's enabled or disabled hook.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.MainActivity;

public class DemoModeFragment extends MainFragment {
    private SwitchCompat demoToggle;
    View demoNotification;
    public static DemoModeFragment newInstance() {
        return new DemoModeFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_demo_mode, null);
        demoNotification = rootView.findViewById(R.id.demo_notification);
        demoToggle = (SwitchCompat) findView(R.id.toggle);
        // The stored state is applied before the listener is attached, so restoring it does not
        // write the setting, log an event or start an animation.
        demoToggle.setChecked(SessionPrefs.isDemoModeEnabled());
        demoToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionPrefs.setDemoModeEnabled(isChecked);
                Analytics.trackEventWithValue("kick_demo_mode", String.valueOf(isChecked));
                // getActivity() is null while the fragment is detached, so the indicator refresh
                // is skipped then; the cast expects the host to be a MainActivity.
                if(getActivity()!=null) {
                    ((MainActivity) getActivity()).updateKickIndicator((TextView) getActivity().findViewById(R.id.fragment_container).findViewById(R.id.kick_indicator_value));
                }
                if (SessionPrefs.isDemoModeEnabled()) {
                    demoNotification.setVisibility(View.VISIBLE);
                    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                    fadeInAnimation.setDuration(220);
                    // setFillAfter keeps the end alpha once the 220 ms fade finishes, so the
                    // notice stays fully shown.
                    fadeInAnimation.setFillAfter(true);
                    demoNotification.startAnimation(fadeInAnimation);
                    demoNotification.setEnabled(true);
                    mainActivity.onDemoModeEnabled();
                } else {
                    AlphaAnimation fadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
                    fadeInAnimation.setInterpolator(new DecelerateInterpolator());
                    fadeInAnimation.setDuration(220);
                    fadeInAnimation.setFillAfter(true);
                    demoNotification.startAnimation(fadeInAnimation);
                    // The notice stays VISIBLE at alpha 0 after the fade out; disabling it keeps
                    // taps on the unseen view from opening the dialog.
                    demoNotification.setEnabled(false);
                    mainActivity.onDemoModeDisabled();
                }
            }
        });
        demoNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuilder dialogBuilder = new DialogBuilder(rootView.getContext());
                dialogBuilder.setTitle(R.string.demo_mode_dialog_title).setMessage(R.string.demo_mode_dialog_description).setPositiveButton(R.string.ok).show();
            }
        });
        // Only the enabled case is set here; otherwise the notice keeps the visibility given in
        // the layout.
        if (SessionPrefs.isDemoModeEnabled()) {
            demoNotification.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public String getTitle() {
        return getString(R.string.demo_mode);
    }
}
