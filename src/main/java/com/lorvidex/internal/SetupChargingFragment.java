/*
 * Shows the charging steps of setup as five pages in a pager with a dot indicator. When the last
 * page is reached, it fades in a button that finishes setup. The three arrays are parallel: index
 * i supplies the image, top text and bottom text of page i to HelpPagerAdapter. The button marks
 * initial setup completed, opens MainActivity and finishes the host. The host must be
 * SetupActivity, which is cast to disable the up arrow and to set the toolbar title from the
 * toolbar's first child.
 */
package com.lorvidex.internal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.SetupActivity;
import com.lorvidex.smartball.ui.views.CirclePageIndicator;
import com.lorvidex.smartball.views.AdineueTextView;

public class SetupChargingFragment extends Fragment {

    private HelpPagerAdapter adapter;
    private CirclePageIndicator indicator;
    private ViewPager pager;

    View rootView;

    public static SetupChargingFragment newInstance() {
        return new SetupChargingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((SetupActivity) getActivity()).disableHomeAsUp();
        rootView = inflater.inflate(R.layout.fragment_setup_ball_charging, null);
        ((AdineueTextView)((SetupActivity)getActivity()).getToolbar().getChildAt(0)).setText(getTitle());

        pager = (ViewPager) rootView.findViewById(R.id.pager);

        // There are five entries, matching textTop and textBottom, and position 4 in
        // onPageSelected relies on this count; the charge image is shown on both page 0 and page
        // 2.
        int[] images = new int[]{
                R.drawable.help_ballcharging_charge, R.drawable.help_ballcharging_align,
                R.drawable.help_ballcharging_charge, R.drawable.help_ballcharging_charged,
                R.drawable.help_ballcharging_battery};

        // The first page's top text joins two strings with a newline, so it spans two lines.
        String[] textTop = new String[]{
                getString(R.string.get_started) + "\n" + getString(R.string.charge_the_ball), getString(R.string.help_bc_step_1),
                getString(R.string.help_bc_step_2_top), getString(R.string.help_bc_step_3_top),
                getString(R.string.help_bc_step_4_top)};

        // The first two pages have empty bottom text.
        String[] textBottom = new String[]{"", "", getString(R.string.help_bc_step_2_bottom),
                getString(R.string.help_bc_step_3_bottom), getString(R.string.help_bc_step_4_bottom)};


        this.adapter = new HelpPagerAdapter(images, textTop, textBottom);
        this.pager.setAdapter(this.adapter);

        this.indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        this.indicator.setViewPager(pager);
        // Page changes arrive through the indicator, which is bound to the pager just above; only
        // page selection is handled.
        this.indicator.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 4 is the last of the five pages. The visibility check means the fade and
                // the click handler are set up only on the first arrival; later visits leave the
                // already visible button as it is.
                if (position == 4) {
                    View button = rootView.findViewById(R.id.button);
                    if (button.getVisibility() != View.VISIBLE) {
                        // Alpha is set to zero before the button becomes visible, so it fades in
                        // from transparent instead of appearing fully opaque first.
                        button.setAlpha(0.0f);
                        button.setVisibility(View.VISIBLE);
                        button.animate().alpha(1.0f).start();
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //finish setup
                                SessionPrefs.setInitialSetupCompleted();
                                // Setup is marked completed before MainActivity starts, and
                                // finishing the setup activity removes it from the back stack.
                                startActivity(new Intent(getActivity(), MainActivity.class));
                                getActivity().finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    private String getTitle() {
        return getString(R.string.ball_charging);
    }

}
