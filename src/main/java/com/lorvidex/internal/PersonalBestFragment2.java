/*
 * Shows personal best records as swipeable pages under sliding tabs. A RecordPagerAdapter gets its
 * pages from PersonalBestPageFactory, PersonalBestTabColorizer colours the tabs, and the page
 * opened first follows the stored foot preference.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.SlidingTabLayout;

public class PersonalBestFragment2 extends MainFragment {

	private String title;
	private RecordPagerAdapter pagerAdapter;

	public static PersonalBestFragment2 newInstance() {
		return new PersonalBestFragment2();
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		title = "" + getActivity().getResources().getString(R.string.personal_best);

		// A rootView kept from an earlier call is detached from its old parent before a new one is
		// inflated, so the old view is no longer held by that container.
		if (rootView != null) {
			final ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		// If inflation fails, the rest of the setup is skipped and rootView is returned as it
		// stands, which may be the earlier view or null.
		try {
			rootView = inflater.inflate(R.layout.fragment_record_book_personal_best, null);

			Bundle bundle = this.getArguments();
			// The "fragmentTitle" argument holds a string resource id that replaces the default
			// personal best title.
			if (bundle != null && bundle.containsKey("fragmentTitle")) {
				title = getResources().getString(bundle.getInt("fragmentTitle"));
			}

			pagerAdapter = new RecordPagerAdapter(getChildFragmentManager(), getActivity(), new PersonalBestPageFactory(this));

			ViewPager viewPager = (ViewPager) findView(R.id.personal_best_viewpager);
			viewPager.setAdapter(pagerAdapter);

			SlidingTabLayout slidingTabs = (SlidingTabLayout) findView(R.id.personal_best_sliding_tabs);
			slidingTabs.setCustomTabView(R.layout.personal_best_tab, 0);
			slidingTabs.setDistributeEvenly(true);
			slidingTabs.setViewPager(viewPager);
			slidingTabs.setBackgroundColor(getResources().getColor(R.color.adidas_green));
			slidingTabs.setCustomTabColorizer(new PersonalBestTabColorizer(this));

			// Page 0 opens for Foot.LEFT and page 1 for any other foot.
			if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
				viewPager.setCurrentItem(0);
			}
			else {
				viewPager.setCurrentItem(1);
			}

		}
		catch (InflateException e) {
		}

		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public String getTitle() {
		return title;
	}

}
