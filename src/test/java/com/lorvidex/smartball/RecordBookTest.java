/*
 * Drives MainActivity through the record book screens under Robolectric, with kicks made either by
 * a demo kick on the Kick It screen or by saving KickData directly through RecordBookManager on a
 * worker thread. Each test first creates its kicks, then reaches a record book entry through the
 * drawer and checks what the counters, lists, overlays and dialogs show. All helpers act on the
 * one main field. Most of them follow a click with TestSupport.idle or poll with
 * TestSupport.waitFor, so assertions run only after the screen has caught up with the stored data.
 * Kicks saved directly carry chosen contexts, feet, speeds and timestamps, which lets a test build
 * exact orderings and periods.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorvidex.internal.CounterType;
import com.lorvidex.internal.DemoMode;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.KickItFragment;
import com.lorvidex.internal.KickResultsFragment;
import com.lorvidex.internal.KickStatsFragment;
import com.lorvidex.internal.RecordBookFragment;
import com.lorvidex.internal.RecordBookManager;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The record book screens, from the drawer's Record Book entry, with demo kicks made on the Kick It screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordBookTest {

    /**
     * Launched anew by setUp for each test; every helper reads views and fragments through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // StandIns.start() and the prefs below all run before launchMain, so the activity starts
        // with demo mode on and both Kick It flags already set.
        StandIns.start();
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_tooltip");
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        main = TestSupport.launchMain();
    }

    /** A demo kick with the given foot on the Kick It screen; returns its results screen. */
    private Fragment kick(Foot foot) {
        // The foot is set before the kick so the demo kick is recorded with that foot.
        DemoMode.setFootType(main, foot);
        // After a kick the results screen is current, so consecutive calls reopen Kick It through
        // the drawer; only a caller already on Kick It skips that step.
        if (!(TestSupport.current(main) instanceof KickItFragment)) {
            TestSupport.openDrawerEntry(main, R.string.kick_it);
        }
        return TestSupport.demoKick(main);
    }

    private Fragment open(int entry) {
        // Going through the drawer's Record Book entry first makes this work from any screen; the
        // returned fragment is whatever is current after half a second, so callers that need a
        // certain screen check its type.
        TestSupport.openDrawerEntry(main, R.string.record_book);
        main.findViewById(entry).performClick();
        TestSupport.idle(500);
        return TestSupport.current(main);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    /** The digits a counter shows, joined. */
    private String digits(int container) {
        // Children that aren't visible are skipped, so the result is the text the user sees, e.g.
        // "1,234" for the lifetime counter in countersGroupThousands.
        ViewGroup group = (ViewGroup) view(container);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.append(((TextView) group.getChildAt(i)).getText());
            }
        }
        return shown.toString();
    }

    private void counts(String today, String session, String lifetime) {
        // Polls until all three counters match at the same time, since their values may fill in
        // after open returns.
        TestSupport.waitFor(() -> today.equals(digits(R.id.today_counter_container))
                && session.equals(digits(R.id.session_counter_container)) && lifetime.equals(digits(R.id.lifetime_counter_container)));
    }

    private void clickDialog(int button) {
        // Clicks a button on the most recently shown dialog, so it must follow the step that
        // opened that dialog.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        TestSupport.idle(500);
    }

    private void nameSession(String name) {
        // The session counter icon opens the naming dialog; the name is typed into its field and
        // confirmed, and an empty string is passed through unchanged.
        view(R.id.session_counter_icon).performClick();
        TestSupport.idle(500);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.session_counter_chosen_name)).setText(name);
        clickDialog(R.id.dialog_button_positive);
    }

    /** Counts per period and foot; reset today from the popup; paused kicks aren't counted; sessions. */
    @Test
    public void kickCounters() {
        // One kick per foot: today 2 and lifetime 2, with session 0 because no session is running
        // yet.
        kick(Foot.LEFT);
        kick(Foot.RIGHT);
        assertTrue(open(R.id.recordbook_kick_counters) instanceof KickStatsFragment);
        counts("2", "0", "2");
        assertEquals("2", digits(R.id.this_week_counter_container));
        assertEquals("2", digits(R.id.this_month_counter_container));
        // Of the two kicks, the left one counts today and the right one in the right foot's
        // lifetime total.
        assertEquals("1", ((TextView) view(R.id.today_left_text_value)).getText().toString());
        assertEquals("1", ((TextView) view(R.id.lifetime_total_right_foot_value)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.kick_counter_reset);
        // The reset popup is shown first, then its reset-today item fires; after confirming, only
        // today drops from 2 to 0 while lifetime stays 2.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.kick_counter_reset_today, 0);
        clickDialog(R.id.dialog_button_positive);
        counts("0", "0", "2");

        // Pausing asks for confirmation; once paused, the pause layout shows and the right kick
        // below leaves the counters at 0, 0, 2.
        shadowOf(main).clickMenuItem(R.id.kick_counter_pause);
        clickDialog(R.id.dialog_button_positive);
        assertTrue(view(R.id.kick_counter_pause_layout).isShown());
        kick(Foot.RIGHT);
        open(R.id.recordbook_kick_counters);
        counts("0", "0", "2");
        // Tapping the pause layout resumes counting.
        view(R.id.kick_counter_pause_layout).performClick();
        assertFalse(SessionPrefs.isSessionCounterPaused());

        // Naming starts a session, so the next left kick raises all three counters, today 0 to 1,
        // session 0 to 1, lifetime 2 to 3, and the session counter is drawn at full alpha.
        nameSession("Morning");
        assertEquals("Morning", ((TextView) view(R.id.session_counter_text)).getText().toString());
        kick(Foot.LEFT);
        open(R.id.recordbook_kick_counters);
        counts("1", "1", "3");
        assertEquals(1f, view(R.id.session_counter_container).getAlpha(), 0);

        // The same name again asks before the session is replaced by a new one from now.
        nameSession("Morning");
        // Confirms replacing the session; the new one starts at 0 while today stays 1 and lifetime
        // 3.
        clickDialog(R.id.dialog_button_positive);
        TestSupport.openDrawerEntry(main, R.string.kick_it);
        open(R.id.recordbook_kick_counters);
        counts("1", "0", "3");
        // An empty name ends the session.
        nameSession("");
        // With no name, the stored session name falls back to the default string and the counter
        // is dimmed to 0.4 alpha.
        assertEquals(main.getString(R.string.default_session_counter_name), SessionPrefs.getSessionCounterName());
        assertEquals(0.4f, view(R.id.session_counter_container).getAlpha(), 0);
    }

    /** Reset all zeroes every counter, a session's kicks before this month too, and the kick indicator counts after it. */
    @Test
    public void resetAllThenKickIndicator() throws Exception {
        // A running session from time 1000 ms counts both kicks saved below, at 2000 ms and now;
        // only the one from now is today, so the counters read today 1, session 2, lifetime 2.
        SessionPrefs.setSessionCounterStatus(true);
        SessionPrefs.setSessionCounterTime(1000);
        // A custom kick indicator of 2 must read 0 once reset all has run.
        SessionPrefs.setKickCountIndicatorType(CounterType.CUSTOM);
        SessionPrefs.setKickCountIndicator(2);
        save(KickContext.KICK_IT, Foot.LEFT, 20, 2000, System.currentTimeMillis());
        open(R.id.recordbook_kick_counters);
        counts("1", "2", "2");
        shadowOf(main).clickMenuItem(R.id.kick_counter_reset);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.kick_counter_reset_all, 0);
        clickDialog(R.id.dialog_button_positive);
        counts("0", "0", "0");
        // The stored indicator is polled because the reset may land after the dialog closes; the
        // Kick It screen then shows 0.
        TestSupport.waitFor(() -> SessionPrefs.getKickCountIndicator() == 0);
        TestSupport.openDrawerEntry(main, R.string.kick_it);
        assertEquals("0", ((TextView) view(R.id.kick_indicator_value)).getText().toString());
    }

    private List<KickData> saved() throws Exception {
        // Reads every stored kick on a worker thread; tests call it right after a single kick, so
        // get(0) is that kick.
        return TestSupport.worker(() -> RecordBookManager.getAllKicks(main));
    }

    /** Saves demo kicks the way the app does, in the given context and foot, at the given times. */
    private void save(KickContext context, Foot foot, double speed, long... times) throws Exception {
        // Saves them as non-favourites.
        save(context, foot, speed, false, times);
    }

    private void save(KickContext context, Foot foot, double speed, boolean favorite, long... times) throws Exception {
        // Each timestamp becomes its own KickData with the same context, foot, speed and favourite
        // flag, marked as a demo kick so its rows show the demo flag.
        TestSupport.worker(() -> {
            for (long time : times) {
                KickData kick = new KickData();
                kick.favorite = favorite;
                kick.kickContext = context;
                kick.foot = foot;
                kick.speed = speed;
                kick.timestamp = time;
                kick.isDemoKick = true;
                RecordBookManager.saveKick(main, kick, false);
            }
            return null;
        });
    }

    private ListView list(int id) {
        ListView list = (ListView) view(id);
        // The adapter is polled for because the list may be filled after its screen is shown.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private KickResultsFragment openRow(ListView list, int position) {
        // getChildAt counts from the first visible row, so the clicked view matches position only
        // while the list is scrolled to the top; position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        TestSupport.idle(500);
        return (KickResultsFragment) TestSupport.current(main);
    }

    /** Personal bests per foot and record type, their top ten, opening a kick's results. */
    @Test
    public void personalBestAndTopTen() throws Exception {
        // One demo kick, made, plus three earlier right kicks: half its speed, speed 1 with no
        // spin, and twice its speed in a power challenge.
        kick(Foot.RIGHT);
        KickData made = saved().get(0);
        save(KickContext.KICK_IT, Foot.RIGHT, made.speed / 2, made.timestamp - 1000);
        save(KickContext.GET_BETTER_NO_SPIN, Foot.RIGHT, 1, made.timestamp - 2000);
        save(KickContext.CHALLENGE_POWER, Foot.RIGHT, made.speed * 2, made.timestamp - 3000);
        open(R.id.recordbook_personal_kicks);
        assertEquals(1, ((ViewPager) view(R.id.personal_best_viewpager)).getCurrentItem());
        // No left kicks: sample records under the overlay.
        View leftPage = (View) view(R.id.best_left_highest_speed).getParent();
        // No left kicks exist, so the left page's overlay appears while the right knuckle record
        // stays visible.
        TestSupport.waitFor(() -> leftPage.findViewById(R.id.no_kicks_overlay).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.best_right_top_knuckle_kicks).getVisibility());

        view(R.id.best_right_highest_speed).performClick();
        TestSupport.idle(500);
        ListView top = list(R.id.top_ten_kick_list);
        // Four right kicks are stored but the list holds three with made first, so the challenge
        // kick at twice made's speed is not in this top ten.
        assertEquals(3, top.getAdapter().getCount());
        // Demo kicks without video: the demo flag shows, the video mark doesn't.
        assertEquals(View.VISIBLE, top.getChildAt(1).findViewById(R.id.demo_mode_flag).getVisibility());
        assertEquals(View.GONE, top.getChildAt(1).findViewById(R.id.singlerecord_recording).getVisibility());
        assertEquals(made.id, ((KickData) top.getAdapter().getItem(0)).id);
        KickResultsFragment results = openRow(top, 0);
        assertEquals(made.id, ((KickData) results.getArguments().getParcelable("kick_data")).id);
        assertTrue(results.getArguments().getBoolean("review_mode"));

        // Two backs return from the results to the top ten and then to the personal best page.
        main.onBackPressed();
        TestSupport.idle(500);
        main.onBackPressed();
        TestSupport.idle(500);
        view(R.id.best_right_top_knuckle_kicks).performClick();
        TestSupport.idle(500);
        top = list(R.id.top_ten_kick_list);
        assertEquals(1, top.getAdapter().getCount());
        assertEquals(KickContext.GET_BETTER_NO_SPIN, ((KickData) top.getAdapter().getItem(0)).kickContext);
    }

    /** Without kicks, either foot's personal best page offers kick it, which returns to the kick screen. */
    @Test
    public void personalBestWithoutKicksOffersKickIt() {
        // The record book is reopened for each foot, because tapping the overlay's kick it leaves
        // for the Kick It screen.
        for (int id : new int[] {R.id.best_left_highest_speed, R.id.best_right_highest_speed}) {
            open(R.id.recordbook_personal_kicks);
            View page = (View) view(id).getParent();
            TestSupport.waitFor(() -> page.findViewById(R.id.no_kicks_overlay).getVisibility() == View.VISIBLE);
            // With no kicks, the record's second child still shows the sample value "125 mph"
            // under the overlay.
            assertEquals("125 mph", ((TextView) ((ViewGroup) page.findViewById(id)).getChildAt(1)).getText().toString());
            page.findViewById(R.id.overlay_kick_it).performClick();
            TestSupport.idle(500);
            assertTrue(TestSupport.current(main) instanceof KickItFragment);
        }
    }

    /** Recent kicks by month with the calendar, open one, delete one (cancel, then confirm). */
    @Test
    public void recentKicks() throws Exception {
        kick(Foot.LEFT);
        KickData made = saved().get(0);
        long[] earlier = new long[30];
        for (int i = 0; i < earlier.length; i++) {
            // Thirty kicks a minute apart starting 40 days before made; 40L keeps the product in
            // long, since 40 × 24 × 3600 × 1000 = 3,456,000,000 would overflow an int.
            earlier[i] = made.timestamp - 40L * 24 * 3600 * 1000 - i * 60000;
        }
        save(KickContext.KICK_IT, Foot.RIGHT, 20, earlier);
        // The pro challenge kick is stored but not listed: 32 kicks stored, 31 rows.
        save(KickContext.CHALLENGE_PRO, Foot.RIGHT, 20, made.timestamp - 1000);
        open(R.id.recordbook_recent_kicks);
        ListView list = list(R.id.recent_kick_list);
        assertEquals(31, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertTrue(((TextView) first.findViewById(R.id.singlerecord_kick_date)).getText().toString()
                .startsWith(main.getString(R.string.today)));
        // Row 1 is the first kick 40 days back, which always falls in an earlier month, so it
        // carries a month header.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.record_sep_header).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.demo_mode_flag).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.singlerecord_recording).getVisibility());

        shadowOf(main).clickMenuItem(R.id.recent_kicks_calendar);
        PopupMenu calendar = ShadowPopupMenu.getLatestPopupMenu();
        // Two months hold kicks and the calendar offers two entries; picking the second scrolls so
        // its first kick, position 1, is the top visible row.
        assertEquals(2, calendar.getMenu().size());
        shadowOf(calendar).getOnMenuItemClickListener().onMenuItemClick(calendar.getMenu().getItem(1));
        TestSupport.idle(1000);
        assertEquals(1, list.getFirstVisiblePosition());

        // The demo foot is switched to right, yet the opened results say left, so the foot shown
        // comes from the saved kick.
        DemoMode.setFootType(main, Foot.RIGHT);
        assertEquals(made.id, ((KickData) openRow(list, 0).getArguments().getParcelable("kick_data")).id);
        assertEquals(main.getString(R.string.left).toLowerCase(), ((TextView) view(R.id.foot_descrip)).getText().toString());
        main.onBackPressed();
        TestSupport.idle(500);
        ListView shown = list(R.id.recent_kick_list);
        // Back on the list, the count is polled until all 31 rows are back before the long-clicks.
        TestSupport.waitFor(() -> shown.getAdapter().getCount() == 31);
        shown.getOnItemLongClickListener().onItemLongClick(shown, shown.getChildAt(0), 0, 0);
        // Cancelling keeps the kick; the second long-click, confirmed, deletes it and leaves 30
        // rows.
        clickDialog(R.id.dialog_button_negative);
        shown.getOnItemLongClickListener().onItemLongClick(shown, shown.getChildAt(0), 0, 0);
        clickDialog(R.id.dialog_button_positive);
        TestSupport.waitFor(() -> shown.getAdapter().getCount() == 30);
        // Storage holds 31 after the delete, including the unlisted challenge kick, hence the
        // subtraction.
        assertEquals(30, saved().size() - 1);
    }

    /** A kick on this day a year ago, or on the last day of an earlier month, shows its date, not today or yesterday. */
    @Test
    public void earlierKicksShowTheirDate() throws Exception {
        // Two dates that are neither today nor yesterday: this day a year ago, and the last day of
        // the month two months back.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        Calendar monthEnd = Calendar.getInstance();
        monthEnd.add(Calendar.MONTH, -2);
        monthEnd.set(Calendar.DAY_OF_MONTH, monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        save(KickContext.KICK_IT, Foot.RIGHT, 20, monthEnd.getTimeInMillis());
        save(KickContext.KICK_IT, Foot.RIGHT, 10, yearAgo.getTimeInMillis());
        SimpleDateFormat date = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault());
        // The month-end kick is expected first as the newer one; it is also the faster, 20 against
        // 10, so the top ten list has the same order.
        String[] expected = {date.format(monthEnd.getTime()), date.format(yearAgo.getTime())};
        open(R.id.recordbook_recent_kicks);
        assertDates(list(R.id.recent_kick_list), expected);
        open(R.id.recordbook_personal_kicks);
        view(R.id.best_right_highest_speed).performClick();
        TestSupport.idle(500);
        assertDates(list(R.id.top_ten_kick_list), expected);
    }

    private static void assertDates(ListView list, String... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i).findViewById(R.id.singlerecord_kick_date)).getText().toString());
        }
    }

    /** Favourites holding only challenge kicks show the empty list's overlay; the calendar of no recent kicks says so. */
    @Test
    public void listsWithoutKicks() throws Exception {
        // The only kick is a starred power challenge kick, which the favourites list leaves out,
        // so its empty overlay shows.
        save(KickContext.CHALLENGE_POWER, Foot.RIGHT, 20, true, System.currentTimeMillis());
        open(R.id.recordbook_favorite_kicks);
        list(R.id.favorite_kick_list);
        assertEquals(View.VISIBLE, view(R.id.no_kicks_overlay).getVisibility());
        open(R.id.recordbook_recent_kicks);
        list(R.id.recent_kick_list);
        shadowOf(main).clickMenuItem(R.id.recent_kicks_calendar);
        // With no listable recent kicks, the calendar opens no popup and a no kicks toast appears
        // instead; the null check holds because no popup was shown earlier in this test.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        assertEquals(main.getString(R.string.no_kicks), ShadowToast.getTextOfLatestToast());
    }

    /** A kick starred on its results is listed and opens in favourites mode; removed, the empty list offers kick it. */
    @Test
    public void favourites() throws Exception {
        kick(Foot.LEFT);
        // The star is saved in the background, so the stored favourites are polled through a
        // worker; the lambda wraps checked exceptions because the condition can't throw them.
        view(R.id.favorite_layout).performClick();
        TestSupport.waitFor(() -> {
            try {
                return TestSupport.worker(() -> RecordBookManager.getFavoriteKicks(main)).size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        open(R.id.recordbook_favorite_kicks);
        ListView list = list(R.id.favorite_kick_list);
        assertEquals(1, list.getAdapter().getCount());
        // Rows opened from favourites carry favorites_mode.
        assertTrue(openRow(list, 0).getArguments().getBoolean("favorites_mode"));
        main.onBackPressed();
        TestSupport.idle(500);

        ListView shown = list(R.id.favorite_kick_list);
        // Long-clicking then confirming removes the favourite; the overlay shows at once and the
        // stored list is then polled until empty.
        shown.getOnItemLongClickListener().onItemLongClick(shown, shown.getChildAt(0), 0, 0);
        TestSupport.idle(500);
        clickDialog(R.id.dialog_button_positive);
        assertEquals(View.VISIBLE, view(R.id.no_kicks_overlay).getVisibility());
        TestSupport.waitFor(() -> {
            try {
                return TestSupport.worker(() -> RecordBookManager.getFavoriteKicks(main)).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        view(R.id.overlay_kick_it).performClick();
        TestSupport.idle(500);
        assertTrue(TestSupport.current(main) instanceof KickItFragment);
    }

    /** A counter of four or more digits groups its thousands. */
    @Test
    public void countersGroupThousands() throws Exception {
        // 1,234 timestamps from 1000 to 2233 ms, all long before today: the first 1000 are left,
        // the other 234 right, so the lifetime counter shows 1,234 grouped while the left foot
        // total reads 1000 ungrouped.
        long[] times = new long[1234];
        for (int i = 0; i < times.length; i++) {
            times[i] = 1000 + i;
        }
        save(KickContext.KICK_IT, Foot.LEFT, 20, java.util.Arrays.copyOf(times, 1000));
        save(KickContext.KICK_IT, Foot.RIGHT, 20, java.util.Arrays.copyOfRange(times, 1000, 1234));
        open(R.id.recordbook_kick_counters);
        TestSupport.waitFor(() -> "1,234".equals(digits(R.id.lifetime_counter_container)));
        assertEquals("1000", ((TextView) view(R.id.lifetime_total_left_foot_value)).getText().toString());
    }

    /** The record book tooltip shows on the first visit only. */
    @Test
    public void tooltipOnce() {
        TestSupport.openDrawerEntry(main, R.string.record_book);
        assertTrue(TestSupport.current(main) instanceof RecordBookFragment);
        // The tip dialog is found by its tag and closed by tapping its root view; after leaving
        // and returning, no fragment with that tag exists.
        DialogFragment tip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RecordBookTip");
        assertTrue(tip.getDialog().isShowing());
        tip.getDialog().findViewById(R.id.root).performClick();
        TestSupport.idle(500);
        TestSupport.openDrawerEntry(main, R.string.kick_it);
        TestSupport.openDrawerEntry(main, R.string.record_book);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("RecordBookTip"));
    }
}
