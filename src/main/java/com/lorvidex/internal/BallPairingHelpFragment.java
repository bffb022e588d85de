/*
 * Builds a two-page help pager for pairing the ball, passing HelpPagerFragment one picture, one
 * upper caption and one lower caption per page as index-matched arrays, with an empty lower
 * caption on the first page.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

public class BallPairingHelpFragment extends HelpPagerFragment {
	
	public static BallPairingHelpFragment newInstance(){
		return new BallPairingHelpFragment();
	}
	
	public BallPairingHelpFragment() {
		super(new int[] {
					R.drawable.help_ballpairing_bluetooth,
					R.drawable.help_ballpairing_pair
				},
				new String[] {
					GlobalApp.getInstance().getString(R.string.help_bp_step_1),
					GlobalApp.getInstance().getString(R.string.help_bp_step_2_top)
				},
				new String[] {
					"",
					GlobalApp.getInstance().getString(R.string.help_bp_step_2_bottom)
				}
			);
	}

	@Override
	public String getTitle() {
		return getString(R.string.ball_pairing);
	}
}
