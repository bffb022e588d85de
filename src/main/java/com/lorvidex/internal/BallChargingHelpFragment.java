/*
 * Builds a four-page help pager for charging the ball by handing HelpPagerFragment three parallel
 * arrays: one picture, one upper caption and one lower caption per page. Captions are read through
 * the application instance when the fragment is constructed, not when its view is created.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

public class BallChargingHelpFragment extends HelpPagerFragment {
	
	public static BallChargingHelpFragment newInstance() {
		return new BallChargingHelpFragment();
	}

	public BallChargingHelpFragment() {
		// The three arrays are matched by index, so adding or reordering a page means changing all
		// three together and keeping their lengths equal; the first page has an empty lower
		// caption.
		super(new int[] {
					R.drawable.help_ballcharging_align,
					R.drawable.help_ballcharging_charge,
					R.drawable.help_ballcharging_charged,
					R.drawable.help_ballcharging_battery
				},
				new String[] {
					GlobalApp.getInstance().getString(R.string.help_bc_step_1),
					GlobalApp.getInstance().getString(R.string.help_bc_step_2_top),
					GlobalApp.getInstance().getString(R.string.help_bc_step_3_top),
					GlobalApp.getInstance().getString(R.string.help_bc_step_4_top)
				},
				new String[] {
					"",
					GlobalApp.getInstance().getString(R.string.help_bc_step_2_bottom),
					GlobalApp.getInstance().getString(R.string.help_bc_step_3_bottom),
					GlobalApp.getInstance().getString(R.string.help_bc_step_4_bottom)
				}
			);
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.ball_charging);
	}
}
