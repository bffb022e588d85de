/*
 * Feeds a two-page pager whose pages are fragments from a FragmentFactory for indexes 0 and 1, and
 * builds tab titles pairing each label with a foot image. FragmentPagerAdapter calls getItem only
 * when its fragment manager holds no fragment for that page, so the factory is asked once per page
 * while it is kept.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.lorvidex.smartball.R;

public class RecordPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the length of titleResIds, which getPageTitle indexes by position.
     */
    final int pageCount = 2;
    private FragmentFactory fragmentFactory;
    private int[] titleResIds = new int[] { R.string.left_foot_kicks, R.string.right_foot_kicks };
    private Context context;

    public RecordPagerAdapter(FragmentManager fm, Context context, FragmentFactory fragmentFactory) {
        super(fm);
        this.context = context;
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentFactory.getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Drawable image;
        SpannableString spanStr = new SpannableString("");
        String tabLabel = context.getString(titleResIds[position]);


        // Page 0 puts the image after the label: a four-character label gives eight characters,
        // and the span covers index 7, the last of four trailing spaces, leaving three spaces as a
        // gap.
        if (position == 0) {
            image = context.getResources().getDrawable(R.drawable.recordbook_foot_selected);
            // ImageSpan draws the drawable at its bounds, so they are set to its intrinsic size;
            // unset bounds would draw it at zero size.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            spanStr = new SpannableString(tabLabel + "    ");
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            spanStr.setSpan(imageSpan,  tabLabel.length() + 3, tabLabel.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (position == 1) {
            // Page 1 uses a MirroredDrawable of the same image and places it before the label,
            // over the first of two leading spaces.
            image = new MirroredDrawable(context.getResources(), R.drawable.recordbook_foot_selected, -1, 1);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            spanStr = new SpannableString("  " + tabLabel);
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            spanStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return spanStr;
    }
}
