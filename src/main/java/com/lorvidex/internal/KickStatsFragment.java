/*
 * Shows kick counts for today, this week, this month, a named session and lifetime, and lets the
 * user pause counting, start a session or reset counters. onCreateView binds the views, wires the
 * click listeners and starts a KickStatsTask that fills the counters. Resets go from a popup menu
 * to a confirmation dialog, which sets periodType and runs KickDataLoader; that task resets the
 * chosen counters and starts another KickStatsTask. The session views are static so the static
 * startSession and resetSession can reach them, which works only after onCreateView has bound
 * them. The paused state lives in SessionPrefs and is mirrored by pauseLayout and the pause menu
 * icon.
 */
package com.lorvidex.internal;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.views.KickCounterTextView;

import java.util.ArrayList;
import java.util.List;

public class KickStatsFragment extends MainFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	TextView todayLeftText, todayRightText, weekLeftText, weekRightText, monthLeftText, monthRightText;
	/**
	 * Set in onCreateView and used by the static startSession to build digit views; it holds the
	 * activity of the most recently created view.
	 */
	static Context context;
	/**
	 * Static, like the session fields below, so the static session methods can update them; they
	 * point at the views of the latest onCreateView.
	 */
	static LinearLayout sessionCounterContainer;
	static TextView sessionCounterText, sessionLeftCounterValue, sessionRightCounterValue, sessionLeftCounterText, sessionRightCounterText;
	TextView lifetimeLeftValue, lifetimeRightValue;
	/**
	 * Loaded in onCreateView and used by resetSession as the session name; it is null until a view
	 * has been created.
	 */
	private static String defaultSessionName;

	/**
	 * Set by startSession and resetSession and cleared in onPause; onPause pushes a kick indicator
	 * update only while it is true.
	 */
	static boolean sessionStarted = false;
	long lastTick;

	RelativeLayout pauseLayout;
	
	ImageView todayIcon, weekIcon, monthIcon, sessionIcon, lifetimeLeftFootIcon;

	List<KickData> todayKicks;
	List<KickData> weekKicks;
	List<KickData> monthKicks;
	List<KickData> lifetimeKicks;

	List<KickCounterTextView> todayCounters;
	List<KickCounterTextView> weekCounters;
	List<KickCounterTextView> monthCounters;
	List<KickCounterTextView> lifetimeCounters;
	static List<KickCounterTextView> sessionDigitViews;
	LinearLayout todayContainer;
	LinearLayout weekContainer;
	LinearLayout monthContainer;
	LinearLayout lifetimeCounterContainer;

	/**
	 * Period starts in epoch milliseconds, written by KickDataLoader on its background thread;
	 * they stay 0 until a loader has run.
	 */
	long todayStartMillis = 0;
	long weekStartMillis = 0;
	long monthStartMillis = 0;
	private long pausedAt = 0;
	/**
	 * Chooses which counters KickDataLoader resets, using the codes below; showResetConfirm sets
	 * it before starting the loader, and the default 0 equals TODAY.
	 */
	int periodType = 0;

	List<KickData> todayKickData;
	List<KickData> weekKickData;

	Menu optionsMenu;

	/**
	 * Period codes shared with KickDataLoader and passed to KickCounterDialog; SESSION and ALL are
	 * only used for resets.
	 */
	static final int TODAY = 0;
	static final int WEEK = 1;
	static final int MONTH = 2;
	static final int SESSION = 3;
	static final int ALL = 4;
	
	int todayLeftCount, todayRightCount, weekLeftCount, weekRightCount, monthLeftCount, monthRightCount, sessionLeftCount, sessionRightCount, lifetimeLeftCount, lifetimeRightCount, todayKickCount, weekKickCount, monthKickCount, sessionKickCount, lifetimeKickCount;

	public KickStatsFragment() {
	}

	public static KickStatsFragment newInstance() {
		KickStatsFragment fragment = new KickStatsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout params are not resolved
		// against container.
		rootView = inflater.inflate(R.layout.fragment_record_book_kick_counters, null);

		context = getActivity();

		todayKickData = new ArrayList<KickData>();
		weekKickData = new ArrayList<KickData>();

		todayKicks = new ArrayList<KickData>();
		weekKicks = new ArrayList<KickData>();
		monthKicks = new ArrayList<KickData>();
		lifetimeKicks = new ArrayList<KickData>();

		todayCounters = new ArrayList<KickCounterTextView>();
		weekCounters = new ArrayList<KickCounterTextView>();
		monthCounters = new ArrayList<KickCounterTextView>();
		// Static, yet a new list is made on every view creation, so digit views from an earlier
		// view are dropped.
		sessionDigitViews = new ArrayList<KickCounterTextView>();
		lifetimeCounters = new ArrayList<KickCounterTextView>();

		Handler timeHandler = new Handler();

		todayLeftText = (TextView) findView(R.id.today_left_text_value);
		todayRightText = (TextView) findView(R.id.today_right_text_value);
		weekLeftText = (TextView) findView(R.id.this_week_left_text_value);
		weekRightText = (TextView) findView(R.id.this_week_right_text_value);
		monthLeftText = (TextView) findView(R.id.this_month_left_text_value);
		monthRightText = (TextView) findView(R.id.this_month_right_text_value);
		sessionCounterText = (TextView) findView(R.id.session_counter_text);
		sessionLeftCounterValue = (TextView) findView(R.id.session_left_counter_text_value);
		sessionRightCounterValue = (TextView) findView(R.id.session_right_counter_text_value);
		sessionLeftCounterText = (TextView) findView(R.id.session_left_counter_text);
		sessionRightCounterText = (TextView) findView(R.id.session_right_counter_text);

		lifetimeLeftValue = (TextView) findView(R.id.lifetime_total_left_foot_value);
		lifetimeRightValue = (TextView) findView(R.id.lifetime_total_right_foot_value);
		lifetimeLeftFootIcon = (ImageView) findView(R.id.lifetime_total_left_foot_icon);
		// Mirror the foot icon so it shows a left foot
		lifetimeLeftFootIcon.setScaleX(-1f);

		todayContainer = (LinearLayout) findView(R.id.today_counter_container);
		weekContainer = (LinearLayout) findView(R.id.this_week_counter_container);
		monthContainer = (LinearLayout) findView(R.id.this_month_counter_container);
		sessionCounterContainer = (LinearLayout) findView(R.id.session_counter_container);
		lifetimeCounterContainer = (LinearLayout) findView(R.id.lifetime_counter_container);

		pauseLayout = (RelativeLayout) findView(R.id.kick_counter_pause_layout);
		pauseLayout.setOnClickListener(this);

		// Restores the pause overlay when the view is rebuilt while SessionPrefs still marks
		// counting as paused.
		if ((SessionPrefs.isSessionCounterPaused())) {
			pauseLayout.setVisibility(View.VISIBLE);
		}
		// Cached in a static field because resetSession is static and has no Context of its own.
		defaultSessionName = getActivity().getResources().getString(R.string.default_session_counter_name);

		todayIcon = (ImageView) findView(R.id.today_icon);
		todayIcon.setOnClickListener(this);

		weekIcon = (ImageView) findView(R.id.this_week_icon);
		weekIcon.setOnClickListener(this);

		monthIcon = (ImageView) findView(R.id.this_month_icon);
		monthIcon.setOnClickListener(this);

		sessionIcon = (ImageView) findView(R.id.session_counter_icon);
		sessionIcon.setOnClickListener(this);

		// Without this, onCreateOptionsMenu is never called, optionsMenu stays null, and the pause
		// icon updates have no menu to work on.
		setHasOptionsMenu(true);

		// Statistics load asynchronously, so the counters fill in after the view has been
		// returned.
		new KickStatsTask(this).execute();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null && rootView.findViewById(R.id.session_counter_text) == sessionCounterText) {
			context = null;
			sessionCounterContainer = null;
			sessionCounterText = null;
			sessionLeftCounterValue = null;
			sessionRightCounterValue = null;
			sessionLeftCounterText = null;
			sessionRightCounterText = null;
			sessionDigitViews = null;
		}
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.kick_counters);
	}

	/**
	 * Stores the name, start time and active status, then shows the session counter as a single
	 * "0" digit at full opacity, undoing the 0.4 dimming set by resetSession. It must run after
	 * onCreateView, because it uses the static views and context.
	 */
	public static void startSession(long startTime, String name) {
		SessionPrefs.setSessionCounterName(name);
		SessionPrefs.setSessionCounterTime(startTime);
		SessionPrefs.setSessionCounterStatus(true);
		if (sessionCounterText == null) {
			sessionStarted = true;
			return;
		}
		sessionCounterText.setText(name);
		sessionLeftCounterValue.setText("0");
		sessionRightCounterValue.setText("0");

		String counter = "0";
		// counter is "0", so the loop runs once with i = 0; each call appends one more view to
		// sessionDigitViews without clearing the list.
		for (int i = 0; i < counter.length(); i++) {
			sessionDigitViews.add(new KickCounterTextView(context));
			// Every fourth digit is marked as a group separator
			if(i==3 || i==7 || i==11){
				sessionDigitViews.get(i).setDigit(counter.charAt(i), true);

			}else{
				sessionDigitViews.get(i).setDigit(counter.charAt(i), false);

			}

			// Clearing the container inside the loop leaves only the last added digit view on
			// screen.
			sessionCounterContainer.removeAllViews();
			sessionCounterContainer.addView(sessionDigitViews.get(i));
		}

		sessionCounterText.setAlpha(1f);
		sessionCounterContainer.setAlpha(1f);
		sessionLeftCounterValue.setAlpha(1f);
		sessionRightCounterValue.setAlpha(1f);
		sessionLeftCounterText.setAlpha(1f);
		sessionRightCounterText.setAlpha(1f);
		sessionStarted = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.today_icon:
			KickCounterDialog d1 = new KickCounterDialog(TODAY, todayStartMillis);
			d1.show(getFragmentManager(), "tDialog");
			break;

		case R.id.this_week_icon:
			// The week dialog gets the later of the week start and the reset time KickDataLoader
			// stored; for example, if the week starts Monday at 00:00 and a reset happened
			// Wednesday, it gets Wednesday's time.
			if ((SessionPrefs.getWeekCounterResetTime() > weekStartMillis)) {
				KickCounterDialog d2 = new KickCounterDialog(WEEK, SessionPrefs.getWeekCounterResetTime());
				d2.show(getFragmentManager(), "wDialog");

			} else {
				KickCounterDialog d2 = new KickCounterDialog(WEEK, weekStartMillis);
				d2.show(getFragmentManager(), "wDialog");
			}
			break;

		case R.id.this_month_icon:
			// Same choice for the month, against the separate reset time KickDataLoader stores.
			if ((SessionPrefs.getMonthCounterResetTime() > monthStartMillis)) {
				KickCounterDialog d2 = new KickCounterDialog(MONTH, SessionPrefs.getMonthCounterResetTime());
				d2.show(getFragmentManager(), "wDialog");

			} else {
				KickCounterDialog d2 = new KickCounterDialog(MONTH, monthStartMillis);
				d2.show(getFragmentManager(), "wDialog");
			}
			break;

		case R.id.session_counter_icon:
			CreateKickCounterDialog s = new CreateKickCounterDialog();
			s.show(getFragmentManager(), "sDialog");
			break;

		// Tapping the overlay clears the paused flag and hides the overlay through pauseCounting.
		case R.id.kick_counter_pause_layout:
			pauseCounting();
		}

	}

	/**
	 * Marks the session inactive, restores the default name, zeroes the stored total and dims the
	 * session views to 0.4. Every digit is set to '0' and all but the first are hidden, so one "0"
	 * is shown.
	 */
	public static void resetSession(){
		SessionPrefs.setSessionCounterStatus(false);
		SessionPrefs.setSessionCounterName(defaultSessionName);
		SessionPrefs.setSessionKicksTotal(0);
		if (sessionCounterText == null) {
			sessionStarted = true;
			return;
		}
		sessionCounterText.setText(defaultSessionName);
		sessionLeftCounterValue.setText("0");
		sessionRightCounterValue.setText("0");
		sessionCounterText.setAlpha(0.4f);
		sessionCounterContainer.setAlpha(0.4f);
		sessionLeftCounterValue.setAlpha(0.4f);
		sessionRightCounterValue.setAlpha(0.4f);
		sessionLeftCounterText.setAlpha(0.4f);
		sessionRightCounterText.setAlpha(0.4f);
		
		for (int i = 0; i < sessionDigitViews.size(); i++) {
			sessionDigitViews.get(i).setDigit("0".charAt(0), false);
			if (i > 0) {
				sessionDigitViews.get(i).setVisibility(View.GONE);
			}
		}

		// This sets the flag too, so a following onPause still pushes the indicator update.
		sessionStarted = true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Activity activity = getActivity();
		// Inflates with the activity's inflater and keeps the menu, because resumeCounting and
		// pauseCounting change the pause item's icon through optionsMenu.
		MenuInflater inf = activity.getMenuInflater();
		inf.inflate(R.menu.kick_counter, menu);
		optionsMenu = menu;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		optionsMenu = menu;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem i) {

		switch (i.getItemId()) {
		case R.id.kick_counter_reset:
			showResetMenu(getActivity().findViewById(R.id.kick_counter_reset));
			break;
		case R.id.kick_counter_pause:

			// When already paused, the tap calls pauseCounting, which clears the flag; otherwise a
			// confirmation dialog opens whose positive button calls resumeCounting, which sets it.
			if (SessionPrefs.isSessionCounterPaused()) {
				pauseCounting();
			} else {
				showPauseDialog();
			}

			break;
		default:
			return super.onOptionsItemSelected(i);
		}
		return true;
	}

	/**
	 * Plays the alert sound and asks for confirmation; the positive button, labelled with the
	 * pause string, runs resumeCounting, and the negative button only closes the dialog.
	 */
	private void showPauseDialog() {
		playSound(R.raw.alert);
		DialogBuilder db = new DialogBuilder(getActivity());
		db.callback(new DialogCallback() {
			@Override
			public void onPositive(final DialogHandle dialog) {
				super.onPositive(dialog);
				resumeCounting();

			}

			@Override
			public void onNegative(final DialogHandle dialog) {
				super.onNegative(dialog);
			}
		});
		db.positiveText(getResources().getString(R.string.pause));
		db.negativeText(getResources().getString(R.string.cancel));
		db.content(getResources().getString(R.string.kick_counter_paused_dialog));

		db.show();
	}

	/**
	 * Marks counting as paused in SessionPrefs, stores the pause time, shows the overlay and
	 * switches the menu icon to play. pauseCounting does the reverse, and both then redraw the
	 * main screen's toolbar; optionsMenu must already be set.
	 */
	final void resumeCounting() {
		SessionPrefs.setSessionCounterPaused(true);
		SessionPrefs.setTimeCounterPaused(System.currentTimeMillis());
		pauseLayout.setVisibility(View.VISIBLE);
		optionsMenu.findItem(R.id.kick_counter_pause).setIcon(R.drawable.media_play_small);
		mainActivity.getToolbar().invalidate();
	}

	private void pauseCounting() {
		SessionPrefs.setSessionCounterPaused(false);
		pauseLayout.setVisibility(View.GONE);
		optionsMenu.findItem(R.id.kick_counter_pause).setIcon(R.drawable.kickcounter_pause);
		mainActivity.getToolbar().invalidate();
	}

	/**
	 * Anchors the popup to the reset menu item's view, and item clicks are routed to
	 * onMenuItemClick.
	 */
	public void showResetMenu(View v) {

		PopupMenu popup = new PopupMenu(getActivity().getApplicationContext(), v);
		popup.setOnMenuItemClickListener(this);

		popup.inflate(R.menu.kick_counter_reset);

		// Both branches set the session entry's title to include the current session name.
		if (SessionPrefs.isSessionCounterActive()) {
			popup.getMenu().findItem(R.id.kick_counter_reset_current_session)
					.setTitle(getResources().getString(R.string.resetsession, SessionPrefs.getSessionCounterName()));
		} else {
			popup.getMenu().findItem(R.id.kick_counter_reset_current_session)
					.setTitle(getResources().getString(R.string.resetsession, SessionPrefs.getSessionCounterName()));
		}

		popup.show();

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Maps popup items to period codes; week and month resets are not offered here, and
		// unknown ids return false so they are not consumed.
		switch (item.getItemId()) {
		case R.id.kick_counter_reset_today:
			showResetConfirm(TODAY);
			return true;
		case R.id.kick_counter_reset_current_session:
			showResetConfirm(SESSION);
			return true;
		case R.id.kick_counter_reset_all:
			showResetConfirm(ALL);
			return true;
		default:
			return false;
		}
	}

	public void showResetConfirm(final int period) {

		playSound(R.raw.alert);

		String title = getResources().getString(R.string.kick_counter_reset_text);
		// For a period code other than TODAY, ALL or SESSION, the message stays empty.
		String content = "";
		if (period == TODAY) {
			content = getResources().getString(R.string.resettodayconfirm_msg);
		} else if (period == ALL) {
			content = getResources().getString(R.string.resetallconfirm_msg);
		} else if (period == SESSION) {
			content = getResources().getString(R.string.resetsessionconfirm_msg, SessionPrefs.getSessionCounterName());
		}
		DialogBuilder db = new DialogBuilder(getActivity());
		db.callback(new DialogCallback() {
			@Override
			public void onPositive(final DialogHandle dialog) {
				super.onPositive(dialog);
				// Must be set before the loader starts, since loadStatistics reads it on the
				// background thread.
				periodType = period;
				// Resets the selected counters in the background, then reloads the statistics and
				// the kick indicator
				new KickDataLoader(KickStatsFragment.this).execute();

			}

			@Override
			public void onNegative(final DialogHandle dialog) {
				super.onNegative(dialog);
			}
		});
		db.positiveText(getResources().getString(R.string.reset));
		db.negativeText(getResources().getString(R.string.cancel));
		db.content(content);

		db.show();
	}

	public void playSound(int sound) {
		// Each call makes its own MediaPlayer, which is reset and released in the completion
		// listener once playback ends.
		final MediaPlayer mp = MediaPlayer.create(getActivity(), sound);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(final MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
		mp.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The indicator is updated only after a session was started or reset in this view and only
		// for the custom counter type; the work runs on the main thread.
		if (sessionStarted && SessionPrefs.getKickCountIndicatorType() == CounterType.CUSTOM) {
			if(getActivity() !=null){
				((MainActivity)getActivity()).updateKickIndicator((TextView) getActivity().findViewById(R.id.fragment_container).findViewById(R.id.kick_indicator_value));
			}
		}

		// Cleared so the next pause skips the update unless startSession or resetSession sets the
		// flag again.
		sessionStarted = false;

	}
	

}
