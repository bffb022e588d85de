/*
 * Relays ViewPager page events to a SlidingTabLayout. Scrolling moves the strip's indicator and
 * scrolls the tab row, and selection marks the matching tab view as selected. Each event is then
 * passed on to the layout's own page change listener when one is set. The latest scroll state is
 * remembered so that onPageSelected repositions the strip only while the pager is idle.
 */
package com.lorvidex.internal;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvidex.smartball.ui.views.SlidingTabLayout;
import com.lorvidex.smartball.ui.views.SlidingTabLayout$1;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * The latest state from onPageScrollStateChanged, read by onPageSelected.
	 */
	private int scrollState;
	final SlidingTabLayout layout;

	private TabPageChangeListener(SlidingTabLayout slidingtablayout) {
		layout = slidingtablayout;
	}

	public TabPageChangeListener(SlidingTabLayout slidingtablayout,
			SlidingTabLayout$1 marker) {
		this(slidingtablayout);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		int tabCount = SlidingTabLayout.getTabStrip(layout).getChildCount();

		// Dropping out-of-range positions keeps SlidingTabStrip.onDraw from reading a missing
		// child.
		if (tabCount == 0 || position < 0 || position >= tabCount)
			return;

		SlidingTabLayout.getTabStrip(layout).setScrollOffset(position, positionOffset);

		final View selectedTitle = SlidingTabLayout.getTabStrip(layout).getChildAt(
				position);
		// Pixels scrolled past the selected tab: an offset of 0.5 of a 200 px tab gives 100.
		int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle
				.getWidth()) : 0;

		SlidingTabLayout.scrollToTab(layout, position, extraOffset);

		if (SlidingTabLayout.getPageChangeListener(layout) != null) {
			SlidingTabLayout.getPageChangeListener(layout).onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;

		if (SlidingTabLayout.getPageChangeListener(layout) != null) {
			SlidingTabLayout.getPageChangeListener(layout).onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 0: the pager is idle
		if (scrollState == 0) {
			// No drag is moving the strip while the pager is idle, so the indicator and the tab
			// row jump straight to the new position.
			SlidingTabLayout.getTabStrip(layout).setScrollOffset(position, 0f);
			SlidingTabLayout.scrollToTab(layout, position, 0);
		}

		// Only the tab at position ends up selected; the selection is cleared on every other tab.
		for (int i = 0; i < SlidingTabLayout.getTabStrip(layout).getChildCount(); i++) {
			SlidingTabLayout.getTabStrip(layout).getChildAt(i).setSelected(position == i);
		}

		if (SlidingTabLayout.getPageChangeListener(layout) != null) {
			SlidingTabLayout.getPageChangeListener(layout).onPageSelected(position);
		}
	}

}
