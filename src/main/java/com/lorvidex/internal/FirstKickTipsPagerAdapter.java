/*
 * Builds the three first-kick tip pages for a ViewPager, inflating a fresh view for each position
 * and adding it to the container. Texts come from the owning FirstKickTipsFragment2's resources,
 * and images come from its imageResIds array at the same position. Position 1 is special: its
 * first paragraph is formatted with unit-dependent values, its yes/no tips are made visible and
 * its image gets a fixed height.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

import java.util.Locale;

public class FirstKickTipsPagerAdapter extends PagerAdapter
{
    final FirstKickTipsFragment2 fragment;

    public FirstKickTipsPagerAdapter(final FirstKickTipsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater)GlobalApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.kick_it_firstrun_tip, null, false);
        TextView headerTV = (TextView) view.findViewById(R.id.header);
        // Header numbers are one-based: position 0 formats kick_tip_title with 1.
        headerTV.setText(fragment.getString(R.string.kick_tip_title, position + 1));
        TextView part1TV = (TextView) view.findViewById(R.id.part1);
        if(position == 1){
            // Imperial fills the format with 3, feet, 10, 12 and yards; otherwise it uses 1,
            // meters, 10, 12 and meters, with each unit name lowercased in the default locale.
            if(SessionPrefs.getMeasureUnit(fragment.getActivity()) == MeasureUnit.IMPERIAL){
                part1TV.setText(fragment.getResources().getString(R.string.kick_tip_2_part1, String.valueOf(3), fragment.getString(R.string.unit_feet).toLowerCase(Locale.getDefault()), String.valueOf(10), String.valueOf(12), fragment.getString(R.string.unit_yards).toLowerCase(Locale.getDefault())));
            }else{
                part1TV.setText(fragment.getResources().getString(R.string.kick_tip_2_part1,String.valueOf(1),fragment.getString(R.string.unit_meters).toLowerCase(Locale.getDefault()),String.valueOf(10),String.valueOf(12),fragment.getString(R.string.unit_meters).toLowerCase(Locale.getDefault())));
            }
            TextView yesTip = (TextView) view.findViewById(R.id.yes_tip);
            TextView noTip = (TextView) view.findViewById(R.id.no_tip);
            yesTip.setVisibility(View.VISIBLE);
            noTip.setVisibility(View.VISIBLE);
        } else{
            // Tip texts are looked up by resource name
            int part1Id = fragment.getResources().getIdentifier("kick_tip_" + (position + 1) + "_part1", "string", fragment.getActivity().getPackageName());
            // Position 0 resolves kick_tip_1_part1 and position 2 resolves kick_tip_3_part1,
            // looked up under the activity's package name.
            part1TV.setText(part1Id);
        }
        TextView part2TV = (TextView) view.findViewById(R.id.part2);
        // Second paragraphs exist only for the first two pages (kick_tip_1_part2 and
        // kick_tip_2_part2); the third page hides the view.
        if (position < 2) {
            int part2Id = fragment.getResources().getIdentifier("kick_tip_" + (position + 1) + "_part2", "string", fragment.getActivity().getPackageName());
            part2TV.setText(part2Id);
            part2TV.setVisibility(View.VISIBLE);
        }
        else {
            part2TV.setVisibility(View.GONE);
        }
        part1TV.setLineSpacing(0,1.25f);
        part2TV.setLineSpacing(0,1.25f);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // Reads the fragment's array directly, so it must hold at least getCount() entries.
        image.setImageResource(fragment.imageResIds[position]);
        if(position == 1){
            // The page 1 image fills the parent's width, takes the three_hundred_dp dimension as
            // its height and is centred, replacing the layout's own params.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, fragment.getResources().getDimensionPixelOffset(R.dimen.three_hundred_dp));
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            image.setLayoutParams(imageParams);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the right test
        // and destroyItem can cast the key back to a View.
        return view == object;
    }
}
