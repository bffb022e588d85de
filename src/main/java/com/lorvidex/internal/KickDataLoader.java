/*
 * Background task that works out the start of the current day, week and month, stores them in the
 * fragment, and resets the repository counters chosen by the fragment's periodType. On the main
 * thread it then starts a KickStatsTask so the screen reloads. Any exception in the background is
 * printed and swallowed, so the reload still runs.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import com.lorvidex.smartball.ui.MainActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class KickDataLoader extends AsyncTask<Void, Void, Void> {

	/**
	 * Its period fields and periodType are read and written from the background thread.
	 */
	final KickStatsFragment fragment;

	@Override
	protected Void doInBackground(final Void... params) {
		return loadStatistics(params);
	}

	@Override
	protected void onPostExecute(final Void v) {
		finishLoad(v);
	}

	public KickDataLoader(final KickStatsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	// Computes the period start times and resets the counters chosen by the fragment's periodType
	protected Void loadStatistics(final Void... params) {
		try {
			Calendar c2 = new GregorianCalendar();
			// Start of the week is Monday, whatever the locale's first day of the week
			c2.setFirstDayOfWeek(Calendar.MONDAY);
			c2.set(Calendar.DAY_OF_WEEK, 2);
			c2.set(Calendar.HOUR_OF_DAY, 0);
			c2.set(Calendar.MINUTE, 0);
			c2.set(Calendar.SECOND, 0);
			c2.set(Calendar.MILLISECOND, 0);

			fragment.weekStartMillis = c2.getTimeInMillis();

			Calendar monStart = new GregorianCalendar();

			// Midnight on the first day of the current month.
			monStart.set(Calendar.DAY_OF_MONTH, 1);
			monStart.set(Calendar.HOUR_OF_DAY, 0);
			monStart.set(Calendar.MINUTE, 0);
			monStart.set(Calendar.SECOND, 0);
			monStart.set(Calendar.MILLISECOND, 0);

			fragment.monthStartMillis = monStart.getTimeInMillis();

			Calendar todayCal = new GregorianCalendar();
			todayCal.set(Calendar.HOUR_OF_DAY, 0);
			todayCal.set(Calendar.MINUTE, 0);
			todayCal.set(Calendar.SECOND, 0);
			todayCal.set(Calendar.MILLISECOND, 0);

			fragment.todayStartMillis = todayCal.getTimeInMillis();

			// WEEK and MONTH also store a reset time that the fragment's onClick compares with the
			// period start. ALL stores both reset times and resets every counter type: CUSTOM and
			// LIFETIME from 0.
			if (fragment.periodType == KickStatsFragment.TODAY) {
				RecordBookManager.resetCounter(fragment.getActivity(), fragment.todayStartMillis, CounterType.TODAY);
			} else if (fragment.periodType == KickStatsFragment.WEEK) {
				SessionPrefs.setWeekCounterResetTime(System.currentTimeMillis());
				RecordBookManager.resetCounter(fragment.getActivity(), fragment.weekStartMillis, CounterType.WEEK);
			} else if (fragment.periodType == KickStatsFragment.MONTH) {
				SessionPrefs.setMonthCounterResetTime(System.currentTimeMillis());
				RecordBookManager.resetCounter(fragment.getActivity(), fragment.monthStartMillis, CounterType.MONTH);
			} else if (fragment.periodType == KickStatsFragment.ALL) {
				SessionPrefs.setWeekCounterResetTime(System.currentTimeMillis());
				SessionPrefs.setMonthCounterResetTime(System.currentTimeMillis());
				RecordBookManager.resetCounter(fragment.getActivity(), fragment.todayStartMillis, CounterType.TODAY);
				RecordBookManager.resetCounter(fragment.getActivity(), fragment.weekStartMillis, CounterType.WEEK);
				RecordBookManager.resetCounter(fragment.getActivity(), fragment.monthStartMillis, CounterType.MONTH);
				RecordBookManager.resetCounter(fragment.getActivity(), 0, CounterType.CUSTOM);
				RecordBookManager.resetCounter(fragment.getActivity(), 0, CounterType.LIFETIME);
			} else if (fragment.periodType == KickStatsFragment.SESSION) {
				// A stored session time of -1 means no session start is known, so the session reset
				// is skipped.
				if (SessionPrefs.getSessionCounterTime() != -1) {
					RecordBookManager.resetCounter(fragment.getActivity(), SessionPrefs.getSessionCounterTime(),
							CounterType.CUSTOM);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the main thread through onPostExecute; the new KickStatsTask redraws the counters
	 * and the kick indicator is counted again after the reset. The activity may be gone by then.
	 */
	protected void finishLoad(final Void v) {
		super.onPostExecute(v);
		new KickStatsTask(fragment).execute();
		if (fragment.getActivity() != null) {
			((MainActivity) fragment.getActivity()).updateKickIndicator(null);
		}
	}

}
