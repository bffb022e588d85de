/*
 * Supplies the three knuckle ball tip pages for FirstKickTipsFragment's pager, inflating a
 * separate layout for each position and using the page view itself as the object the pager tracks.
 * Each page header shows the page's one-based number, and destroyItem removes the view that
 * instantiateItem added.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.views.AdineueTextView;

public class KickTipsPagerAdapter extends PagerAdapter {
	final FirstKickTipsFragment owner;

	public KickTipsPagerAdapter(FirstKickTipsFragment owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Fixed at three pages; FirstKickTipsFragment treats page index 2 as the last, so both
		// must change together.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		// The key returned by instantiateItem is the page view itself, so identity comparison is
		// enough.
		return container == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final LayoutInflater layoutInflater = (LayoutInflater) GlobalApp.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView;

		// Positions outside 0 to 2 fall back to the first tip's layout.
		switch (position) {
		case 0:
			rowView = layoutInflater.inflate(R.layout.knuckle_ball_tip_1, null, false);
			break;
		case 1:
			rowView = layoutInflater.inflate(R.layout.knuckle_ball_tip_2, null, false);
			break;
		case 2:
			rowView = layoutInflater.inflate(R.layout.knuckle_ball_tip_3, null, false);
			break;
		default:
			rowView = layoutInflater.inflate(R.layout.knuckle_ball_tip_1, null, false);
			break;
		}

		AdineueTextView header = (AdineueTextView) rowView.findViewById(R.id.header);
		// The header number is one-based: position 0 shows 1 and position 2 shows 3.
		String headerText = owner.getResources().getString(R.string.kick_tip_title, ""+(position+1));

		header.setText(headerText);
		container.addView(rowView);
		return rowView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added to the container, using the object it
		// returned.
		container.removeView((View) object);
	}
}
