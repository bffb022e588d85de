/*
 * Shows a three-page knuckle ball tutorial in a ViewPager with a dot indicator and one button that
 * either advances a page or ends the tutorial. The button's label holds the state: the page
 * listener sets it to "got it" on the last page and to "next" elsewhere, and the click handler
 * compares the label to choose its action. Ending the tutorial clears the whole back stack and
 * opens knuckle ball training. When the fragment is destroyed it records a session flag that the
 * tutorial has been seen.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.CirclePageIndicator;

public class FirstKickTipsFragment extends MainFragment {

	ViewPager pager;
	private CirclePageIndicator pageIndicator;
	private View rootView2;
	private KickTipsPagerAdapter pagerAdapter;
	TextView actionButton;

	public static FirstKickTipsFragment newInstance() {
		return new FirstKickTipsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout parameters are not applied from a
		// container.
		rootView2 = inflater.inflate(R.layout.fragment_first_kick_tips, null);

		// set up pager and indicator
		pager = (ViewPager) rootView2.findViewById(R.id.pager);
		pagerAdapter = new KickTipsPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pageIndicator = (CirclePageIndicator) rootView2.findViewById(R.id.indicator);
		// The indicator is bound to the pager before the listener is attached to the indicator
		// further down.
		pageIndicator.setViewPager(pager);

		// Set up button
		actionButton = (TextView) rootView2.findViewById(R.id.button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is compared as text against the localized string, so any other label,
				// including the one set before any page change, falls through to advancing one
				// page.
				if (actionButton.getText().toString().equals(getString(R.string.got_it))) {
					// close tutorial and show Knuckle Ball training explanation
					getActivity().getSupportFragmentManager().popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					// The back stack is emptied first, so the training screen is pushed onto a
					// fresh stack rather than on top of the tutorial.
					mainActivity.showFragment(GetBetterFragment2.newInstance(KickContext.GET_BETTER_NO_SPIN), true);
				}
				else {
					pager.setCurrentItem(pager.getCurrentItem()+1, true);
				}
			}
		});

		// Set indicator listener
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Page 2 is the last of the three pages from KickTipsPagerAdapter.getCount;
				// changing the page count means changing this index too.
				if (page == 2) {
					actionButton.setText(R.string.got_it);
				}
				else {
					actionButton.setText(R.string.next);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		return rootView2;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is set in onDestroy, so it is recorded however the fragment leaves, whether
		// through the button or otherwise.
		SessionPrefs.setFlagSet("knuckle_ball_first_kick_tips");
	}

	@Override
	public String getTitle() {
		return getString(R.string.knuckle_ball);
	}
}
