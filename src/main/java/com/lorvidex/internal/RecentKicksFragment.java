/*
 * Lists recent kicks grouped by month. LoadKicksTask2 fills kicks and then calls loadKicks, which
 * drops challenge kicks, caps the list, records where each month starts and builds month titles.
 * The calendar menu scrolls to a chosen month. Long-press deletion stores its target in fields
 * that RemoveKickTask reads before reloading through LoadKicksTask2.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentKicksFragment extends MainFragment implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Set by the long-click listener and read by RemoveKickCallback once deletion is confirmed.
	 */
	int pendingRemovePosition = 0;
	RecordBookManager kickDatabase;
	Menu optionsMenu;
	List<KickData> kicks;
	Context context;
	/**
	 * kickIndex, kickToRemove and context are set by removeKick just before RemoveKickTask starts,
	 * and the task reads kickToRemove and context.
	 */
	int kickIndex;
	KickData kickToRemove;
	/**
	 * These are the entries the adapter shows and a prefix of kicks, so an index in one names the
	 * same kick in the other.
	 */
	List<KickData> visibleKicks;
	KickRecordAdapter kickAdapter;
	ViewGroup container;
	ListView listView;
	/**
	 * List positions where a new month starts, matched by order to monthTitles for calendar
	 * scrolling.
	 */
	List<Integer> monthHeaderPositions;
	ArrayList<String> monthTitles;
	RelativeLayout noKicksOverlay;
	TextView kickItButton;


	static void showKickDetail(final RecentKicksFragment fragment, final KickData kickData) {
		fragment.openKickDetail(kickData);
	}


	public static RecentKicksFragment newInstance() {
		return new RecentKicksFragment();
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_record_book_recent_kicks, null);

		noKicksOverlay = (RelativeLayout) findView(R.id.no_kicks_overlay);

		kickItButton = (TextView) findView(R.id.overlay_kick_it);
		kickItButton.setOnClickListener(new RecentKicksKickItClickListener(this));

		this.handler = new Handler();
		this.container = container;
		this.listView = (ListView) findView(R.id.recent_kick_list);

		this.monthHeaderPositions = new ArrayList<Integer>();
		this.kicks = new ArrayList<KickData>();
		this.visibleKicks = new ArrayList<KickData>();
		this.monthTitles = new ArrayList<String>();

		setHasOptionsMenu(true);

		// Kicks load asynchronously; the lists created above must exist before the task clears and
		// fills them.
		new LoadKicksTask2(this).execute();

		return rootView;
	}


	@Override
	public String getTitle() {
		return getResources().getString(R.string.recent_kicks);
	}


	/**
	 * Runs on the UI thread after kicks is filled, because it sets the list adapter. visibleKicks
	 * is expected to be empty on entry, since LoadKicksTask2 clears it.
	 */
	final void loadKicks() {

		// Month sections are rebuilt on every load
		this.monthHeaderPositions.clear();
		this.monthTitles.clear();

		for (int i = 0; i < this.kicks.size(); i++) {
			// Removing at i shifts the next kick into i, so i is stepped back to check that kick
			// too: for [power, pro, free], both challenge kicks go and only the free kick stays.
			if (this.kicks.get(i).kickContext == KickContext.CHALLENGE_POWER || this.kicks.get(i).kickContext == KickContext.CHALLENGE_PRO) {
				this.kicks.remove(i);
				i--;
			}
		}
		// With no kicks left, five fixed left-foot KICK_IT entries timestamped now are listed
		// under the no-kicks overlay. No month data or click listeners are set in this case.
		if (this.kicks.size() == 0) {
			KickData mockData = new KickData();
			mockData.speed = 4;
			mockData.spinRate = 17;
			mockData.timestamp = System.currentTimeMillis();
			mockData.foot = Foot.LEFT;
			mockData.kickContext = KickContext.KICK_IT;
			this.kicks.add(mockData);

			mockData = new KickData();
			mockData.speed = 3;
			mockData.spinRate = 16;
			mockData.timestamp = System.currentTimeMillis();
			mockData.foot = Foot.LEFT;
			mockData.kickContext = KickContext.KICK_IT;
			this.kicks.add(mockData);

			mockData = new KickData();
			mockData.speed = 2;
			mockData.spinRate = 15;
			mockData.timestamp = System.currentTimeMillis();
			mockData.foot = Foot.LEFT;
			mockData.kickContext = KickContext.KICK_IT;
			this.kicks.add(mockData);

			mockData = new KickData();
			mockData.speed = 1;
			mockData.spinRate = 14;
			mockData.timestamp = System.currentTimeMillis();
			mockData.foot = Foot.LEFT;
			mockData.kickContext = KickContext.KICK_IT;
			this.kicks.add(mockData);

			mockData = new KickData();
			mockData.speed = 2;
			mockData.spinRate = 8;
			mockData.timestamp = System.currentTimeMillis();
			mockData.foot = Foot.LEFT;
			mockData.kickContext = KickContext.KICK_IT;
			this.kicks.add(mockData);

			for (int i = 0; i < this.kicks.size(); i++) {
				this.visibleKicks.add(this.kicks.get(i));
			}

			this.kickAdapter = new KickRecordAdapter(this.getActivity().getApplicationContext(), this.visibleKicks, 3);
			listView.setAdapter(this.kickAdapter);
			this.noKicksOverlay.setVisibility(RelativeLayout.VISIBLE);

		}
		else {
			for (int i = 0; i < this.kicks.size(); i++) {
				// Only the first 300 kicks are shown; with 450 kicks, indices 300 to 449 are
				// skipped.
				if (i < 300) {
					this.visibleKicks.add(this.kicks.get(i));
				}
			}
			for (int i = 0; i < this.visibleKicks.size(); i++) {
				// Position 0 always starts a section. A later position starts one when its "MMMM
				// yyyy" differs from the previous kick's, so a kick in April that follows one in
				// March adds its index.
				if (i == 0) {
					this.monthHeaderPositions.add(i);
				}
				else {
					final SimpleDateFormat format;

					format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

					String dateIndex = format.format(new Date(this.kicks.get(i - 1).timestamp));
					String dateCurrent = format.format(new Date(this.kicks.get(i).timestamp));

					if (!dateIndex.equals(dateCurrent)) {
						this.monthHeaderPositions.add(i);
					}
				}
			}

			this.kickAdapter = new KickRecordAdapter(this.getActivity().getApplicationContext(), this.visibleKicks, 3);

			listView.setDividerHeight(20);
			listView.setAdapter(this.kickAdapter);

			listView.setOnItemClickListener(new RecentKicksItemClickListener(this));

			listView.setOnItemLongClickListener(new RecentKicksItemLongClickListener(this));

			buildMonthTitles();
		}
	}


	private void openKickDetail(final KickData kickData) {
		if (getActivity() != null) {
			// Guarded by getActivity(), so a tap after the fragment has detached opens nothing.
			mainActivity.showFragment(KickResultsFragment.newInstance(kickData.kickContext,kickData,true, false), true);
		}
	}


	/**
	 * Stores the target and context in fields, because RemoveKickTask takes no arguments and reads
	 * them from this fragment.
	 */
	public void removeKick(int kickIndex, KickData kick, Context context) {

		this.kickIndex = kickIndex;
		this.kickToRemove = kick;
		this.context = context;

		new RemoveKickTask(this).execute();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.recent_kicks, menu);
		// Kept so that LoadKicksTask2 can hide the calendar item.
		optionsMenu = menu;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.recent_kicks_calendar:
			// monthTitles is empty while the fixed entries are shown, so the toast appears instead
			// of the menu.
			if (this.monthTitles.size() > 0) {
				showCalendarMenu(getActivity().findViewById(R.id.recent_kicks_calendar));
			}
			else {
				Toast.makeText(getActivity(), R.string.no_kicks, Toast.LENGTH_SHORT).show();
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	public void showCalendarMenu(View v) {

		PopupMenu popup = new PopupMenu(this.getActivity().getApplicationContext(), v);
		popup.setOnMenuItemClickListener(this);
		popup.inflate(R.menu.recent_kicks_calendar);
		calendarMenu = popup.getMenu();
		for (int i = 0; i < this.monthTitles.size(); i++) {
			calendarMenu.add(this.monthTitles.get(i));
		}
		popup.show();

	}


	/**
	 * Appends each distinct month title of the visible kicks in first-seen order, so kicks in May,
	 * May, April give titles for May and then April.
	 */
	public void buildMonthTitles() {

		final SimpleDateFormat format;

		format = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

		for (int i = 0; i < this.visibleKicks.size(); i++) {
			String title = "" + format.format(new Date(this.visibleKicks.get(i).timestamp));

			if (this.monthTitles.size() == 0) {
				this.monthTitles.add(title);
			}
			else if (!this.monthTitles.contains(title)) {
				this.monthTitles.add(title);
			}
		}
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int listHeight = listView.getHeight();
		int viewHeight = rootView.getHeight();
		// The index defaults to 0, and the last title equal to the tapped item's title wins.
		int index = 0;

		for (int i = 0; i < this.monthTitles.size(); i++) {
			if (item.getTitle().equals(this.monthTitles.get(i))) {
				index = i;
			}
		}
		// Scrolls over 100 ms to that month's header, offset by half the list height minus half
		// the root height; heights of 800 and 1000 give -100.
		listView.smoothScrollToPositionFromTop(this.monthHeaderPositions.get(index), (listHeight / 2) - (viewHeight / 2), 100);

		return false;
	}

	private Menu calendarMenu;
	private Handler handler;

}
