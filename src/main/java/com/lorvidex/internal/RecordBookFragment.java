/*
 * Record book menu screen. Four buttons open the personal best, favourite kicks, recent kicks and
 * kick counter screens, and a one-time tooltip is posted shortly after the screen starts.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvidex.smartball.R;

public class RecordBookFragment extends MainFragment implements View.OnClickListener {

	public static RecordBookFragment newInstance() {
		return new RecordBookFragment();
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_record_book, null);

		// The handler is created here because onCreateView runs before onStart, which posts to it.
		this.handler = new Handler();
		this.personalKicksButton = (LinearLayout) findView(R.id.recordbook_personal_kicks);
		this.favoriteKicksButton= (LinearLayout) findView(R.id.recordbook_favorite_kicks);
		this.recentKicksButton = (LinearLayout) findView(R.id.recordbook_recent_kicks);
		this.kickCountersButton = (LinearLayout) findView(R.id.recordbook_kick_counters);
		this.personalKicksButton.setOnClickListener(this);
		this.favoriteKicksButton.setOnClickListener(this);
		this.recentKicksButton.setOnClickListener(this);
		this.kickCountersButton.setOnClickListener(this);

		return rootView;
	}


	@Override
	public String getTitle() {
		return getString(R.string.record_book);
	}


	@Override
	public void onStart() {
		super.onStart();

		if (!SessionPrefs.isFlagSet("record_book_tooltip")) {
			// The tip is posted 250 ms after start, and only until the "record_book_tooltip" flag
			// is set; the runnable sets that flag when it runs.
			this.handler.postDelayed(new RecordBookTooltipRunnable(this), 250);
		}
	}


	@Override
	public void onClick(View v) {
		// Each choice opens its screen through mainActivity.showFragment. The favourite, recent
		// and kick counter choices also log an analytics event; personal best does not.
		switch (v.getId()) {
		case R.id.recordbook_personal_kicks:
			this.mainActivity.showFragment(PersonalBestFragment2.newInstance(), true);
			break;
		case R.id.recordbook_favorite_kicks:
			Analytics.trackEvent("record_book_favorites_visit");
			this.mainActivity.showFragment(FavoriteKicksFragment.newInstance(), true);
			break;
		case R.id.recordbook_recent_kicks:
			Analytics.trackEvent("record_book_recent_kicks_visit");
			this.mainActivity.showFragment(RecentKicksFragment.newInstance(), true);
			break;
		case R.id.recordbook_kick_counters:
			Analytics.trackEvent("record_book_kick_counters_visit");
			this.mainActivity.showFragment(KickStatsFragment.newInstance(), true);
			break;
		}
	}


	@Override
	public void onPause() {
		super.onPause();

	}


	@Override
	public void onStop() {
		super.onStop();
		// Drops the pending tooltip runnable, so stopping within 250 ms of start leaves the flag
		// unset and the tip is tried again on the next start.
		this.handler.removeCallbacksAndMessages(null);
	}


	private Handler handler;
	private LinearLayout personalKicksButton;
	private LinearLayout favoriteKicksButton;
	private LinearLayout recentKicksButton;
	private LinearLayout kickCountersButton;
}
