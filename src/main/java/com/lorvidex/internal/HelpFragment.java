/*
 * Shows the help menu with four entries; each click logs an analytics event and then pushes the
 * matching help screen onto the back stack through mainActivity.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;

public class HelpFragment extends MainFragment implements View.OnClickListener {
	
	public static HelpFragment newInstance() {
		HelpFragment fragment = new HelpFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_help, null);
		
		// All four entries share this fragment as their click listener, and onClick tells them
		// apart by view id.
		findView(R.id.ball_charging).setOnClickListener(this);
		findView(R.id.ball_pairing).setOnClickListener(this);
		findView(R.id.kick_setup).setOnClickListener(this);
		findView(R.id.knuckle_ball).setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.help);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ball_charging:
			Analytics.trackEvent("help_ball_charging_visit");
			mainActivity.showFragment(BallChargingHelpFragment.newInstance(), true);
			break;
		case R.id.ball_pairing:
			Analytics.trackEvent("help_ball_pairing_visit");
			mainActivity.showFragment(BallPairingHelpFragment.newInstance(), true);
			break;
		case R.id.kick_setup:
			Analytics.trackEvent("help_kick_setup_visit");
			// The kick setup guide depends on the saved unit: imperial gets one fragment and any
			// other unit gets the metric one.
			if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL) {
				mainActivity.showFragment(KickSetupFragment.newInstance(), true);
			} else {
				mainActivity.showFragment(KickSetupMetricFragment.newInstance(), true);
			}
			break;
		case R.id.knuckle_ball:
			Analytics.trackEvent("help_knuckle_ball_visit");
			mainActivity.showFragment(KnuckleBallFragment.newInstance(), true);
			break;
		}
	
	}
}
