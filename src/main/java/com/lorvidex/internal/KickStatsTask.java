/*
 * Computes the kick statistics for a KickStatsFragment off the main thread and then renders them
 * into that fragment's views. doInBackground zeroes every counter and works out the
 * epoch-millisecond starts of today, the current week and the current month. It then loads the
 * matching kick lists from RecordBookManager and tallies totals and left/right splits straight into
 * the fragment's fields. onPostExecute, which AsyncTask runs on the UI thread after doInBackground
 * returns, reads those same fields to fill text views and builds one KickCounterTextView per digit
 * of each total. The fragment's fields are the only channel between the two phases.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.KickCounterTextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One instance serves one refresh, because an AsyncTask can be executed only once; a new task is
 * needed each time the stats are reloaded.
 */
public class KickStatsTask extends AsyncTask<Void, Void, Void> {

    /**
     * Both phases read and write this fragment: count and list fields in the background, and views
     * afterwards on the UI thread.
     */
    final KickStatsFragment fragment;
    public KickStatsTask(KickStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Every counter is zeroed before any query. If a repository call throws part way, the
        // views then show zeros or the counts reached so far, rather than figures from an earlier
        // run.
        fragment.todayKickCount = 0;
        fragment.weekKickCount = 0;
        fragment.monthKickCount = 0;
        fragment.lifetimeKickCount = 0;

        fragment.lifetimeLeftCount = 0;
        fragment.lifetimeRightCount = 0;

        fragment.todayLeftCount = 0;
        fragment.todayRightCount = 0;

        fragment.weekLeftCount = 0;
        fragment.weekRightCount = 0;

        fragment.monthLeftCount = 0;
        fragment.monthRightCount = 0;

        // lastTick stays 0 unless the try block reaches the SessionPrefs read below.
        fragment.lastTick = 0l;

        fragment.sessionKickCount = 0;

        fragment.sessionLeftCount = 0;
        fragment.sessionRightCount = 0;

        try {

            // Start of the current week: midnight on the Monday of the week the calendar treats as
            // current, in the default time zone. For example, on a Wednesday at 15:20 the fields
            // become that week's Monday at 00:00:00.000.
            Calendar cal = new GregorianCalendar();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            fragment.weekStartMillis = cal.getTimeInMillis();

            // A fresh calendar is used for each boundary because set() changed the previous one.
            // Day 1 with the time cleared gives the start of the current month, so any date in a
            // month maps to the 1st at 00:00.
            cal = new GregorianCalendar();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            fragment.monthStartMillis = cal.getTimeInMillis();

            // Only the time fields are cleared, which keeps today's date and yields today's
            // midnight.
            cal = new GregorianCalendar();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            fragment.todayStartMillis = cal.getTimeInMillis();

            // Passing 0 as the start time takes every kick since the epoch. Despite its name,
            // todayKickData therefore holds the full list and later feeds lifetimeKickCount and
            // the lifetime left/right split.
            fragment.todayKickData = RecordBookManager.getKicksSince(fragment.getActivity(), 0, CounterType.LIFETIME);
            fragment.todayKicks = RecordBookManager.getKicksSince(fragment.getActivity(), fragment.todayStartMillis, CounterType.TODAY);
            fragment.weekKicks = RecordBookManager.getKicksSince(fragment.getActivity(), fragment.weekStartMillis, CounterType.WEEK);
            fragment.monthKicks = RecordBookManager.getKicksSince(fragment.getActivity(), fragment.monthStartMillis, CounterType.MONTH);

            // A stored value of -1 is treated as no session start. In that case no session query
            // is made and lifetimeKicks keeps whatever list the fragment already held.
            fragment.lastTick = SessionPrefs.getSessionCounterTime();
            if (fragment.lastTick != -1) {
                // The query starting at the session time fills the session counters, not the
                // lifetime ones, even though the field is named lifetimeKicks.
                fragment.lifetimeKicks = RecordBookManager.getKicksSince(fragment.getActivity().getApplicationContext(), fragment.lastTick, CounterType.CUSTOM);
            }

            // Totals are plain list sizes and count kicks of any foot. Left plus right can
            // therefore be less than the total when a kick's foot is neither LEFT nor RIGHT.
            fragment.todayKickCount = fragment.todayKicks.size();
            fragment.weekKickCount = fragment.weekKicks.size();
            fragment.monthKickCount = fragment.monthKicks.size();
            fragment.lifetimeKickCount = fragment.todayKickData.size();

            fragment.sessionKickCount = fragment.lifetimeKicks.size();

            // Each loop splits one list by foot. For example, today kicks with feet LEFT, RIGHT,
            // LEFT give todayLeftCount 2 and todayRightCount 1.
            for (int i = 0; i < fragment.todayKicks.size(); i++) {
                if (fragment.todayKicks.get(i).foot == Foot.LEFT) fragment.todayLeftCount++;
                else if (fragment.todayKicks.get(i).foot == Foot.RIGHT) fragment.todayRightCount++;
            }

            for (int i = 0; i < fragment.weekKicks.size(); i++) {
                if (fragment.weekKicks.get(i).foot == Foot.LEFT) fragment.weekLeftCount++;
                else if (fragment.weekKicks.get(i).foot == Foot.RIGHT) fragment.weekRightCount++;
            }

            for (int i = 0; i < fragment.monthKicks.size(); i++) {
                if (fragment.monthKicks.get(i).foot == Foot.LEFT) fragment.monthLeftCount++;
                else if (fragment.monthKicks.get(i).foot == Foot.RIGHT) fragment.monthRightCount++;
            }

            for (int i = 0; i < fragment.lifetimeKicks.size(); i++) {
                if (fragment.lifetimeKicks.get(i).foot == Foot.LEFT) fragment.sessionLeftCount++;
                else if (fragment.lifetimeKicks.get(i).foot == Foot.RIGHT) fragment.sessionRightCount++;
            }

            // The full list from time 0 supplies the lifetime left/right split.
            for (int i = 0; i < fragment.todayKickData.size(); i++) {
                if (fragment.todayKickData.get(i).foot == Foot.LEFT) fragment.lifetimeLeftCount++;
                else if (fragment.todayKickData.get(i).foot == Foot.RIGHT) fragment.lifetimeRightCount++;
            }
        } catch (Exception e) {
            // Any exception is only logged and doInBackground still returns. onPostExecute
            // therefore runs anyway and shows whatever counts were set before the failure.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // An inactive session counter dims all session views to 0.4 alpha. This block only lowers
        // alpha and never raises it back.
        if (!SessionPrefs.isSessionCounterActive()) {
            KickStatsFragment.sessionCounterText.setAlpha(0.4F);
            KickStatsFragment.sessionCounterContainer.setAlpha(0.4F);
            KickStatsFragment.sessionLeftCounterValue.setAlpha(0.4F);
            KickStatsFragment.sessionRightCounterValue.setAlpha(0.4F);
            KickStatsFragment.sessionLeftCounterText.setAlpha(0.4F);
            KickStatsFragment.sessionRightCounterText.setAlpha(0.4F);
        }

        // Concatenating with the empty string turns each int into its decimal text for the text
        // views.
        fragment.todayLeftText.setText("" + fragment.todayLeftCount);
        fragment.todayRightText.setText("" + fragment.todayRightCount);
        fragment.weekLeftText.setText("" + fragment.weekLeftCount);
        fragment.weekRightText.setText("" + fragment.weekRightCount);
        fragment.monthLeftText.setText("" + fragment.monthLeftCount);
        fragment.monthRightText.setText("" + fragment.monthRightCount);
        KickStatsFragment.sessionCounterText.setText(SessionPrefs.getSessionCounterName());
        // An inactive session shows zeros whatever doInBackground counted. The counts are cleared
        // here, before the session digits are built below, so that row shows a single 0.
        if (!SessionPrefs.isSessionCounterActive()) {
            fragment.sessionKickCount = 0;
            fragment.sessionLeftCount = 0;
            fragment.sessionRightCount = 0;
        }
        KickStatsFragment.sessionLeftCounterValue.setText("" + fragment.sessionLeftCount);
        KickStatsFragment.sessionRightCounterValue.setText("" + fragment.sessionRightCount);
        fragment.lifetimeLeftValue.setText("" + fragment.lifetimeLeftCount);
        fragment.lifetimeRightValue.setText("" + fragment.lifetimeRightCount);

        // Each total becomes its decimal string, with one KickCounterTextView per character. The
        // container is emptied first so digit views from the previous render leave the screen.
        String kickLabelString = "" + fragment.todayKickCount;
        fragment.todayContainer.removeAllViews();

        for (int i = 0; i < kickLabelString.length(); i++) {

            fragment.todayCounters.add(new KickCounterTextView(fragment.getActivity()));
            fragment.todayCounters.get(i).setDigit(kickLabelString.charAt(i), false);
            fragment.todayContainer.addView(fragment.todayCounters.get(i));
        }

        // After all digits are drawn, the digit just left of the last three is redrawn with the
        // flag true. For 1234 that is index 0 ('1'), for 12345 index 1 ('2'). Today's total only
        // handles four or five digits; any other length leaves every digit unflagged.
        if (kickLabelString.length() == 4)
            fragment.todayCounters.get(0).setDigit(kickLabelString.charAt(0), true);
        else if (kickLabelString.length() == 5)
            fragment.todayCounters.get(1).setDigit(kickLabelString.charAt(1), true);

        kickLabelString = "" + fragment.weekKickCount;
        fragment.weekContainer.removeAllViews();
        for (int i = 0; i < kickLabelString.length(); i++) {
            fragment.weekCounters.add(new KickCounterTextView(fragment.getActivity()));
            fragment.weekCounters.get(i).setDigit(kickLabelString.charAt(i), false);
            fragment.weekContainer.addView(fragment.weekCounters.get(i));
        }

        // Week and month also cover six digits: 123456 flags index 2 ('3').
        if (kickLabelString.length() == 4)
            fragment.weekCounters.get(0).setDigit(kickLabelString.charAt(0), true);
        else if (kickLabelString.length() == 5)
            fragment.weekCounters.get(1).setDigit(kickLabelString.charAt(1), true);
        else if (kickLabelString.length() == 6)
            fragment.weekCounters.get(2).setDigit(kickLabelString.charAt(2), true);

        kickLabelString = "" + fragment.monthKickCount;
        fragment.monthContainer.removeAllViews();
        for (int i = 0; i < kickLabelString.length(); i++) {

            fragment.monthCounters.add(new KickCounterTextView(fragment.getActivity()));
            fragment.monthCounters.get(i).setDigit(kickLabelString.charAt(i), false);
            fragment.monthContainer.addView(fragment.monthCounters.get(i));

        }

        if (kickLabelString.length() == 4)
            fragment.monthCounters.get(0).setDigit(kickLabelString.charAt(0), true);
        else if (kickLabelString.length() == 5)
            fragment.monthCounters.get(1).setDigit(kickLabelString.charAt(1), true);
        else if (kickLabelString.length() == 6)
            fragment.monthCounters.get(2).setDigit(kickLabelString.charAt(2), true);

        // The lifetime total comes from the list queried from time 0.
        fragment.lifetimeCounterContainer.removeAllViews();
        kickLabelString = "" + fragment.lifetimeKickCount;
        for (int i = 0; i < kickLabelString.length(); i++) {

            fragment.lifetimeCounters.add(new KickCounterTextView(fragment.getActivity()));
            fragment.lifetimeCounters.get(i).setDigit(kickLabelString.charAt(i), false);
            fragment.lifetimeCounterContainer.addView(fragment.lifetimeCounters.get(i));

        }

        // Lifetime counts handle up to nine digits. From seven digits on, two positions are
        // flagged, one before each group of three: 1234567 flags index 0 ('1') and 3 ('4'), and
        // 123456789 flags index 2 ('3') and 5 ('6').
        if (kickLabelString.length() == 4)
            fragment.lifetimeCounters.get(0).setDigit(kickLabelString.charAt(0), true);
        else if (kickLabelString.length() == 5)
            fragment.lifetimeCounters.get(1).setDigit(kickLabelString.charAt(1), true);
        else if (kickLabelString.length() == 6)
            fragment.lifetimeCounters.get(2).setDigit(kickLabelString.charAt(2), true);
        else if (kickLabelString.length() == 7) {
            fragment.lifetimeCounters.get(0).setDigit(kickLabelString.charAt(0), true);
            fragment.lifetimeCounters.get(3).setDigit(kickLabelString.charAt(3), true);
        }
        else if (kickLabelString.length() == 8) {
            fragment.lifetimeCounters.get(1).setDigit(kickLabelString.charAt(1), true);
            fragment.lifetimeCounters.get(4).setDigit(kickLabelString.charAt(4), true);
        }
        else if (kickLabelString.length() == 9) {
            fragment.lifetimeCounters.get(2).setDigit(kickLabelString.charAt(2), true);
            fragment.lifetimeCounters.get(5).setDigit(kickLabelString.charAt(5), true);
        }

        // The session row uses the static container and sessionDigitViews list on
        // KickStatsFragment rather than instance fields. It flags digits for lengths four to seven
        // only.
        kickLabelString = "" + fragment.sessionKickCount;
        KickStatsFragment.sessionCounterContainer.removeAllViews();
        for (int i = 0; i < kickLabelString.length(); i++) {

            KickStatsFragment.sessionDigitViews.add(new KickCounterTextView(fragment.getActivity()));
            KickStatsFragment.sessionDigitViews.get(i).setDigit(kickLabelString.charAt(i), false);
            KickStatsFragment.sessionCounterContainer.addView(KickStatsFragment.sessionDigitViews.get(i));

        }

        if (kickLabelString.length() == 4) {
            KickStatsFragment.sessionDigitViews.get(0).setDigit(kickLabelString.charAt(0), true);
        } else if (kickLabelString.length() == 5) {
            KickStatsFragment.sessionDigitViews.get(1).setDigit(kickLabelString.charAt(1), true);
        } else if (kickLabelString.length() == 6) {
            KickStatsFragment.sessionDigitViews.get(2).setDigit(kickLabelString.charAt(2), true);
        } else if (kickLabelString.length() == 7) {
            KickStatsFragment.sessionDigitViews.get(0).setDigit(kickLabelString.charAt(0), true);
            KickStatsFragment.sessionDigitViews.get(3).setDigit(kickLabelString.charAt(3), true);
        }

        // A paused session counter swaps the pause menu item's icon to the play drawable and
        // invalidates the toolbar so it redraws. fragment.optionsMenu must be non-null by the time
        // the task finishes.
        if (SessionPrefs.isSessionCounterPaused()) {
            fragment.optionsMenu.findItem(R.id.kick_counter_pause).setIcon(R.drawable.media_play_small);
            fragment.mainActivity.getToolbar().invalidate();
        }
    }
}
