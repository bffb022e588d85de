/*
 * Pages through parallel arrays of images, top texts and bottom texts, inflating one tip view per
 * position and removing it when the pager discards it. The page count comes from the image array
 * alone, so both text arrays must be at least as long.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

public class HelpPagerAdapter extends PagerAdapter
{
    private int[] imageResIds;
    private String[] topTexts;
    private String[] bottomTexts;

    public HelpPagerAdapter(int[] imageResIds, String[] topTexts, String[] bottomTexts) {
        this.imageResIds = imageResIds;
        this.topTexts = topTexts;
        this.bottomTexts = bottomTexts;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater)GlobalApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The fifth kick setup page also shows the yes/no tips
        if (position == 4 && bottomTexts[4].equals(container.getResources().getString(R.string.help_ks_5_bottom))) {
            // Because of the short-circuit, bottomTexts[4] is read only at position 4, so sets
            // shorter than five pages never index past their end. This branch inflates against the
            // container without attaching, so the root's layout attributes resolve against it; the
            // other branch passes null.
            view = inflater.inflate(R.layout.item_first_run_tip, container, false);
            TextView yesTip = (TextView) view.findViewById(R.id.yes_tip);
            TextView noTip = (TextView) view.findViewById(R.id.no_tip);
            yesTip.setVisibility(View.VISIBLE);
            noTip.setVisibility(View.VISIBLE);
        } else {
            view = inflater.inflate(R.layout.item_first_run_tip, null, false);
        }
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView bottomText = (TextView) view.findViewById(R.id.bottom_text);
        text.setText(topTexts[position]);
        image.setImageResource(imageResIds[position]);
        image.setAdjustViewBounds(true);
        bottomText.setText(bottomTexts[position]);
        text.setLineSpacing(0,1.25f);
        bottomText.setLineSpacing(0,1.25f);
        // The view added here is returned as its own key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
