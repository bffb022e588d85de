/*
 * Supplies the same six kick-setup pages as KickSetupFragment, except that the height page at
 * index 4 uses the metric image. That image is fixed, while the text at index 4 is still chosen by
 * the measure unit stored when the fragment is constructed.
 */
package com.lorvidex.internal;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

import java.util.Locale;

public class KickSetupMetricFragment extends HelpPagerFragment
{
    public static KickSetupMetricFragment newInstance()
    {
        KickSetupMetricFragment fragment = new KickSetupMetricFragment();

        return fragment;
    }

    public KickSetupMetricFragment() {
        // The bottom text at index 4 must stay equal to help_ks_5_bottom for HelpPagerAdapter to
        // show the yes/no tips on the fifth page; indexes 1 and 3 have empty bottom texts.
        super(new int[]{R.drawable.help_kicksetup_wireless, R.drawable.help_kicksetup_placement, R.drawable.help_kicksetup_kickingfoot, R.drawable.help_kicksetup_kickit, R.drawable.help_kicksetup_height_metric, R.drawable.help_kicksetup_sound},
                new String[]{GlobalApp.getInstance().getString(R.string.help_ks_1_top), GlobalApp.getInstance().getString(R.string.help_ks_2_top), GlobalApp.getInstance().getString(R.string.help_ks_3_top), GlobalApp.getInstance().getString(R.string.help_ks_4_top),
                        SessionPrefs.getMeasureUnit(GlobalApp.getInstance())==MeasureUnit.IMPERIAL?
                                GlobalApp.getInstance().getResources().getString(R.string.kick_tip_2_part1, String.valueOf(3), GlobalApp.getInstance().getString(R.string.unit_feet).toLowerCase(Locale.getDefault()), String.valueOf(10), String.valueOf(12), GlobalApp.getInstance().getString(R.string.unit_yards).toLowerCase(Locale.getDefault()))
                                :GlobalApp.getInstance().getResources().getString(R.string.kick_tip_2_part1,String.valueOf(1),GlobalApp.getInstance().getString(R.string.unit_meters).toLowerCase(Locale.getDefault()),String.valueOf(10),String.valueOf(12),GlobalApp.getInstance().getString(R.string.unit_meters).toLowerCase(Locale.getDefault())),GlobalApp.getInstance().getString(R.string.help_ks_6_top)},
                new String[]{GlobalApp.getInstance().getString(R.string.help_ks_1_bottom), "", GlobalApp.getInstance().getString(R.string.help_ks_3_bottom), "", GlobalApp.getInstance().getString(R.string.help_ks_5_bottom), GlobalApp.getInstance().getString(R.string.help_ks_6_bottom)});
    }

    @Override
    public String getTitle() {
        // Uses the same kick_setup title as the imperial variant.
        return getString(R.string.kick_setup);
    }
}
