/*
 * Configures the shared help pager with six kick-setup pages and uses the imperial height image at
 * index 4. All texts are resolved through GlobalApp when the fragment is constructed, so a later
 * change of measure unit or language shows only in a new instance.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

import java.util.Locale;

public class KickSetupFragment extends HelpPagerFragment
{
    public static KickSetupFragment newInstance()
    {
        KickSetupFragment fragment = new KickSetupFragment();

        return fragment;
    }

    public KickSetupFragment() {
        // The top text at index 4 reuses kick_tip_2_part1 formatted by the stored unit: 3 feet and
        // 12 yards for imperial, 1 and 12 meters otherwise. Bottom texts at indexes 1 and 3 are
        // empty, and index 4 holds help_ks_5_bottom, which makes HelpPagerAdapter show the yes/no
        // tips on that page.
        super(new int[]{R.drawable.help_kicksetup_wireless, R.drawable.help_kicksetup_placement, R.drawable.help_kicksetup_kickingfoot, R.drawable.help_kicksetup_kickit, R.drawable.help_kicksetup_height, R.drawable.help_kicksetup_sound},
                new String[]{GlobalApp.getInstance().getString(R.string.help_ks_1_top), GlobalApp.getInstance().getString(R.string.help_ks_2_top), GlobalApp.getInstance().getString(R.string.help_ks_3_top), GlobalApp.getInstance().getString(R.string.help_ks_4_top),
                        SessionPrefs.getMeasureUnit(GlobalApp.getInstance())== MeasureUnit.IMPERIAL?
                                GlobalApp.getInstance().getResources().getString(R.string.kick_tip_2_part1, String.valueOf(3), GlobalApp.getInstance().getString(R.string.unit_feet).toLowerCase(Locale.getDefault()), String.valueOf(10), String.valueOf(12), GlobalApp.getInstance().getString(R.string.unit_yards).toLowerCase(Locale.getDefault()))
                                :GlobalApp.getInstance().getResources().getString(R.string.kick_tip_2_part1,String.valueOf(1),GlobalApp.getInstance().getString(R.string.unit_meters).toLowerCase(Locale.getDefault()),String.valueOf(10),String.valueOf(12),GlobalApp.getInstance().getString(R.string.unit_meters).toLowerCase(Locale.getDefault())),GlobalApp.getInstance().getString(R.string.help_ks_6_top)},
                new String[]{GlobalApp.getInstance().getString(R.string.help_ks_1_bottom), "", GlobalApp.getInstance().getString(R.string.help_ks_3_bottom), "", GlobalApp.getInstance().getString(R.string.help_ks_5_bottom), GlobalApp.getInstance().getString(R.string.help_ks_6_bottom)});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only delegates; the whole layout comes from HelpPagerFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public String getTitle() {
        return getString(R.string.kick_setup);
    }
}
