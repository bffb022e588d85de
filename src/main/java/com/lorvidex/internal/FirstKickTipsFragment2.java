/*
 * Shows a three-page swipeable set of first-kick tips with a page indicator and a button that
 * either advances one page or, on the last page, leaves through the activity's back handling. The
 * page images are chosen by the stored measure unit and kept in imageResIds, which
 * FirstKickTipsPagerAdapter reads as it builds each page. The page-change listener switches the
 * button label, and the click handler decides what to do by comparing that label. Destroying the
 * fragment records the kick_it_first_kick_tips flag in SessionPrefs.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.CirclePageIndicator;

public class FirstKickTipsFragment2 extends MainFragment
{
    private View rootView4;

    ViewPager pager;

    private FirstKickTipsPagerAdapter adapter;
    private CirclePageIndicator indicator;
    TextView nextButton;

    /**
     * Indexed by page position in FirstKickTipsPagerAdapter, so it needs one entry per page; each
     * branch below fills three.
     */
    int[] imageResIds;

    public static FirstKickTipsFragment2 newInstance()
    {
        FirstKickTipsFragment2 fragment = new FirstKickTipsFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView4 = inflater.inflate(R.layout.fragment_first_kick_tips, null);

        pager = (ViewPager) rootView4.findViewById(R.id.pager);
        adapter = new FirstKickTipsPagerAdapter(this);
        pager.setAdapter(adapter);

        // Filled after setAdapter because the adapter reads this array only in instantiateItem, so
        // it must be set before the pager builds its pages.
        if(SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.METRIC){
            imageResIds = new int[]{R.drawable.adidas_ball, R.drawable.help_kicksetup_height_metric, R.drawable.help_kicksetup_sound_white};
        }else{
            imageResIds = new int[]{R.drawable.adidas_ball, R.drawable.help_kicksetup_height, R.drawable.help_kicksetup_sound_white};
        }

        indicator = (CirclePageIndicator) rootView4.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        nextButton = (TextView) rootView4.findViewById(R.id.button);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // The label doubles as the state: it reads got_it only after onPageSelected has
                // reported position 2, the last of the adapter's three pages.
                if(nextButton.getText().toString().equals(getString(R.string.got_it))){
                    getActivity().onBackPressed();
                }else{

                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The last tip page turns the button into "got it"
                if(position == 2){
                    nextButton.setText(R.string.got_it);
                }else{
                    nextButton.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

        });

        return rootView4;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Set on every destruction, whether or not the user reached the last tip.
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
    }


    @Override
    public String getTitle() {
        return getString(R.string.kick_it);
    }
}
