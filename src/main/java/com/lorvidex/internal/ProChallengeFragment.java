/*
 * Builds the pro challenge screen: a ViewPager whose pages come from a RecordPagerAdapter fed by
 * PageFactory, under a SlidingTabLayout of evenly spread custom tabs coloured white. The first
 * page shown follows the foot stored in SessionPrefs. Clicks on the pager go through a 200 ms
 * debounce and have no other effect.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.SlidingTabLayout;

public class ProChallengeFragment extends MainFragment implements View.OnClickListener {

    private RecordPagerAdapter pagerAdapter;

    private long lastClickTime = 0;


    public static ProChallengeFragment newInstance() {
        ProChallengeFragment fragment = new ProChallengeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle state) {
        // A root view from an earlier onCreateView may still sit in a parent; it is detached from
        // that parent before a new root is inflated in its place.
        if (rootView != null) {
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        rootView = inflater.inflate(R.layout.fragment_pro_challenge, null);

        // The child fragment manager is used because the foot pages are fragments nested inside
        // this one.
        pagerAdapter = new RecordPagerAdapter(getChildFragmentManager(), getActivity(), new PageFactory(this));

        final ViewPager viewPager = (ViewPager) findView(R.id.pro_challenge_viewpager);

        viewPager.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The listener ignores every page event, so selecting a page does not update anything
        // here.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

        final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findView(R.id.pro_challenge_sliding_tabs);
        // The tab strip uses the custom tab layout and must be bound to the pager after the
        // adapter is set, so it can read the page count.
        slidingTabLayout.setCustomTabView(R.layout.pro_challenge_tab, 0);
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.adidas_green));
        slidingTabLayout.setCustomTabColorizer(new ProChallengeTabColorizer(this));

        // select correct page based on previously selected foot
        if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
            // A left foot opens page 0; any other stored value opens page 1.
            viewPager.setCurrentItem(0);
        }
        else {
            viewPager.setCurrentItem(1);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getTitle() {
        return getString(R.string.pro_challenge);
    }

    @Override
    public void onClick(View v) {

        // ignore clicks that come less than 200 ms after the last accepted one
        if (SystemClock.elapsedRealtime() - lastClickTime < 200) {
            return;
        }

        // elapsedRealtime is monotonic and unaffected by wall-clock changes. Only accepted clicks
        // update the time, so in a fast series each click is measured from the last accepted one.
        lastClickTime = SystemClock.elapsedRealtime();

    }

}
