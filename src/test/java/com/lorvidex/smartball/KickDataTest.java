/*
 * Robolectric tests of kick persistence through RecordBookManager: saving, reading back, updating,
 * favourites, deletion, counters by period, the kick count indicator and keeping demo kicks apart.
 * Every database call goes through TestSupport.worker, which returns the callable's result to the
 * test. The database is dropped before and after each test. A fixed kick builder and a
 * field-by-field comparison check that stored and parcelled kicks keep every value.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.internal.CounterType;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.RecordBookManager;
import com.lorvidex.internal.SampleKickSource;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Kick data, the record book database, the kick counter indicator and demo mode. */
@RunWith(RobolectricTestRunner.class)
public class KickDataTest {

    /**
     * Application context of the current test's app, used for every RecordBookManager call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The helper is a process-wide singleton; each test gets the database of its own app. */
    @Before
    @After
    public void dropDatabase() throws Exception {
        // Dropping both before and after keeps a failed test's rows from reaching the next test.
        TestSupport.dropDatabase();
    }

    /**
     * Every fractional value is exactly representable in binary (24.5, 15.25, 0.125 and so on), so
     * the zero-delta comparisons hold after storage. saveTimestamp differs from timestamp by 2000
     * ms, so a swap of the two would show.
     */
    private KickData kick(KickContext kickContext, long timestamp, boolean favorite) {
        KickData kick = new KickData();
        kick.speed = 24.5;
        kick.launchAngle = 15.25;
        kick.spinRate = 8.5;
        kick.spinAxis = -12.75;
        kick.strikeX = 0.125;
        kick.strikeY = -0.5;
        kick.foot = Foot.LEFT;
        kick.user = 3;
        kick.timestamp = timestamp;
        kick.saveTimestamp = timestamp + 2000;
        kick.favorite = favorite;
        kick.kickContext = kickContext;
        kick.videoPath = "/sdcard/kick.mp4";
        return kick;
    }

    private long save(final KickData kick, final boolean disableCounter) throws Exception {
        // saveKick returns the new row id as a string, which is parsed to a long; disableCounter
        // is passed through unchanged.
        return TestSupport.worker(() -> Long.parseLong(RecordBookManager.saveKick(context, kick, disableCounter)));
    }

    private static void assertSameKick(KickData expected, KickData actual) {
        // Every field is compared, id and isDemoKick included, with zero tolerance on the doubles.
        assertEquals(expected.id, actual.id);
        assertEquals(expected.speed, actual.speed, 0);
        assertEquals(expected.launchAngle, actual.launchAngle, 0);
        assertEquals(expected.spinRate, actual.spinRate, 0);
        assertEquals(expected.spinAxis, actual.spinAxis, 0);
        assertEquals(expected.strikeX, actual.strikeX, 0);
        assertEquals(expected.strikeY, actual.strikeY, 0);
        assertEquals(expected.foot, actual.foot);
        assertEquals(expected.user, actual.user);
        assertEquals(expected.timestamp, actual.timestamp);
        assertEquals(expected.saveTimestamp, actual.saveTimestamp);
        assertEquals(expected.favorite, actual.favorite);
        assertEquals(expected.kickContext, actual.kickContext);
        assertEquals(expected.videoPath, actual.videoPath);
        assertEquals(expected.isDemoKick, actual.isDemoKick);
    }

    private static KickData throughParcel(KickData kick) {
        Parcel parcel = Parcel.obtain();
        // writeParcelable records the class name, readParcelable needs KickData's class loader,
        // and the parcel is rewound to 0 between the write and the read.
        parcel.writeParcelable(kick, 0);
        parcel.setDataPosition(0);
        KickData copy = parcel.readParcelable(KickData.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    /** A saved kick reads back whole through the provider, and a parcelled copy updates it whole. */
    @Test
    public void savedKickReadsBackWholeAlsoThroughParcel() throws Exception {
        KickData kick = kick(KickContext.KICK_IT, System.currentTimeMillis(), false);
        // The id from save is put on the expected kick, so the comparison covers it.
        kick.id = save(kick, false);

        List<KickData> all = TestSupport.worker(() -> RecordBookManager.getAllKicks(context));
        assertEquals(1, all.size());
        assertSameKick(kick, all.get(0));

        KickData copy = throughParcel(all.get(0));
        assertSameKick(kick, copy);
        // The parcelled copy is marked favourite and written back; the favourites query must
        // return it with every field intact.
        copy.favorite = true;
        TestSupport.worker(() -> { RecordBookManager.updateKick(context, copy); return null; });
        assertSameKick(copy, TestSupport.worker(() -> RecordBookManager.getFavoriteKicks(context)).get(0));
    }

    /** Favourites, soft delete, kicks by context. */
    @Test
    public void favouritesDeleteAndKicksByContext() throws Exception {
        long now = System.currentTimeMillis();
        long favourite = save(kick(KickContext.KICK_IT, now, true), false);
        // The second kick is in another context and 1 ms later, and is not a favourite.
        save(kick(KickContext.GET_BETTER_NO_SPIN, now + 1, false), false);

        assertEquals(favourite, TestSupport.worker(() -> RecordBookManager.getFavoriteKicks(context)).get(0).id);
        List<KickData> noSpin = TestSupport.worker(() -> RecordBookManager.getKicksByKickContext(context, KickContext.GET_BETTER_NO_SPIN));
        assertEquals(1, noSpin.size());
        assertEquals(KickContext.GET_BETTER_NO_SPIN, noSpin.get(0).kickContext);

        TestSupport.worker(() -> { RecordBookManager.deleteKick(context, favourite); return null; });
        assertTrue(TestSupport.worker(() -> RecordBookManager.getFavoriteKicks(context)).isEmpty());
        // Only the non-favourite kick is still listed after the delete.
        assertEquals(1, TestSupport.worker(() -> RecordBookManager.getAllKicks(context)).size());
    }

    /** Each counter counts the kicks since its period start, leaves out challenges and what a reset flagged. */
    @Test
    public void countersPerTypeIgnoreKicksBeforeTheirReset() throws Exception {
        // Four kicks around a start 60 s ago: one just before it, one after it, one challenge kick
        // and one saved with its counter disabled. Only the kick at start + 1 counts, so every
        // type reports 1.
        long start = System.currentTimeMillis() - 60000;
        save(kick(KickContext.KICK_IT, start - 1, false), false);
        save(kick(KickContext.KICK_IT, start + 1, false), false);
        save(kick(KickContext.CHALLENGE_POWER, start + 2, false), false);
        save(kick(KickContext.KICK_IT, start + 3, false), true);
        for (final CounterType type : CounterType.values()) {
            assertEquals(type.name(), 1, TestSupport.worker(() -> RecordBookManager.getKicksSince(context, start, type)).size());
        }

        // The WEEK reset leaves out the earlier kicks for that counter, so after one more kick
        // WEEK counts 1 and MONTH counts start + 1 and start + 4, giving 2. LIFETIME from 0 also
        // counts the kick at start - 1, giving 3.
        TestSupport.worker(() -> { RecordBookManager.resetCounter(context, 0, CounterType.WEEK); return null; });
        save(kick(KickContext.GET_BETTER_BALL_STRIKE, start + 4, false), false);
        assertEquals(1, TestSupport.worker(() -> RecordBookManager.getKicksSince(context, start, CounterType.WEEK)).size());
        assertEquals(2, TestSupport.worker(() -> RecordBookManager.getKicksSince(context, start, CounterType.MONTH)).size());
        assertEquals(3, TestSupport.worker(() -> RecordBookManager.getKicksSince(context, 0, CounterType.LIFETIME)).size());
    }

    /** The kick counter indicator shows the chosen counter's count, updated from a worker thread. */
    @Test
    public void kickIndicatorShowsChosenCounter() throws Exception {
        StandIns.start();
        final MainActivity activity = TestSupport.launchMain();
        // The TODAY counter is chosen, so only kicks from today count.
        SessionPrefs.setKickCountIndicatorType(CounterType.TODAY);
        long now = System.currentTimeMillis();
        save(kick(KickContext.KICK_IT, now, false), false);
        // Three days and 1 ms ago falls outside today, so the expected count is 1.
        save(kick(KickContext.KICK_IT, now - 3L * 24 * 3600 * 1000 - 1, false), false);

        final TextView indicator = new TextView(activity);
        // updateKickIndicator is called on the worker, and the text is polled until it appears.
        TestSupport.worker(() -> { activity.updateKickIndicator(indicator); return null; });
        TestSupport.waitFor(() -> indicator.getText().length() > 0);
        assertEquals("1", indicator.getText().toString());
        // The shown count is also stored in prefs.
        assertEquals(1, SessionPrefs.getKickCountIndicator());
    }

    /** Demo Mode from the drawer stores the switch, shows the banner, and demo kicks stay apart. */
    @Test
    public void demoModeFromDrawer() throws Exception {
        StandIns.start();
        MainActivity activity = TestSupport.launchMain();
        // One real kick is saved before demo mode is switched on.
        save(kick(KickContext.KICK_IT, System.currentTimeMillis(), false), false);
        TestSupport.openDrawerEntry(activity, R.string.demo_mode);

        SwitchCompat toggle = (SwitchCompat) activity.findViewById(R.id.toggle);
        View banner = activity.findViewById(R.id.demo_notification);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        TestSupport.idle(500);
        assertTrue(SessionPrefs.isDemoModeEnabled());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Tapping the banner opens a dialog.
        banner.performClick();
        TestSupport.idle(100);
        assertNotNull(ShadowDialog.getLatestDialog());

        // A demo sample saved in demo mode is marked as a demo kick, and the listing then holds
        // only it, not the real kick.
        save(SampleKickSource.getRandomSample(activity), false);
        List<KickData> demoKicks = TestSupport.worker(() -> RecordBookManager.getAllKicks(context));
        assertEquals(1, demoKicks.size());
        assertTrue(demoKicks.get(0).isDemoKick);

        // With demo mode off again, only the real kick is listed.
        toggle.performClick();
        TestSupport.idle(500);
        assertFalse(SessionPrefs.isDemoModeEnabled());
        List<KickData> kicks = TestSupport.worker(() -> RecordBookManager.getAllKicks(context));
        assertEquals(1, kicks.size());
        assertFalse(kicks.get(0).isDemoKick);
    }
}
