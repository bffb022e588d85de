/*
 * Configures the help pager with three knuckle-ball pages, each pairing an image with a top and a
 * bottom string resolved when the fragment is constructed.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

public class KnuckleBallFragment extends HelpPagerFragment
{
    public static KnuckleBallFragment newInstance()
    {
        KnuckleBallFragment fragment = new KnuckleBallFragment();

        return fragment;
    }

    public KnuckleBallFragment() {
        // With only three pages, HelpPagerAdapter never reaches its position 4 check, so no yes/no
        // tips appear here.
        super(new int[]{R.drawable.help_knuckleball_explained, R.drawable.help_knuckleball_howto, R.drawable.help_knuckleball_star},
                new String[]{GlobalApp.getInstance().getString(R.string.help_kb_1_top), GlobalApp.getInstance().getString(R.string.help_kb_2_top), GlobalApp.getInstance().getString(R.string.help_kb_3_top)},
                new String[]{GlobalApp.getInstance().getString(R.string.help_kb_1_bottom), GlobalApp.getInstance().getString(R.string.help_kb_2_bottom), GlobalApp.getInstance().getString(R.string.help_kb_3_bottom)});
    }

    @Override
    public String getTitle() {
        return getString(R.string.knuckle_ball);
    }
}
