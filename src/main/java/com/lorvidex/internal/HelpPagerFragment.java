/*
 * Base for help screens that show a fixed series of image and text pages with a circle indicator.
 * Each subclass hands its three arrays to the constructor, and onCreateView wires them into a new
 * HelpPagerAdapter.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.CirclePageIndicator;

public abstract class HelpPagerFragment extends MainFragment
{
    private View rootView3;
    private ViewPager pager;
    private HelpPagerAdapter adapter;
    private CirclePageIndicator indicator;

    private int[] images;
    private String[] topTexts;
    private String[] bottomTexts;

    /**
     * The arrays are kept by reference and read only when the view is created; index i of each
     * array makes up page i.
     */
    protected HelpPagerFragment(int[] images, String[] topTexts,String[] bottomTexts) {
        this.images = images;
        this.topTexts = topTexts;
        this.bottomTexts = bottomTexts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = inflater.inflate(R.layout.fragment_help_pager, null);
        pager = (ViewPager) rootView3.findViewById(R.id.pager);
        adapter = new HelpPagerAdapter(images, topTexts,bottomTexts);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator) rootView3.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        return rootView3;
    }
}
