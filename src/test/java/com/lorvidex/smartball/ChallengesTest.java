package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.internal.ChallengeListFragment;
import com.lorvidex.internal.ChallengeResultsFragment;
import com.lorvidex.internal.DemoMode;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.KickFragment;
import com.lorvidex.internal.KickSession;
import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.PowerChallengeFragment;
import com.lorvidex.internal.PowerChallengeResultsFragment;
import com.lorvidex.internal.PowerLevel;
import com.lorvidex.internal.ProChallengeFragment;
import com.lorvidex.internal.ProResultsFragment;
import com.lorvidex.internal.ProShareFragment;
import com.lorvidex.internal.VideoFragment;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SwingSample;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.views.FiveStarRatingView;
import com.lorvidex.smartball.views.PowerRangeView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The power and pro challenges, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    /**
     * Assigned anew in setUp before each test; every helper reads it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        main = TestSupport.launchMain();
        TestSupport.openDrawerEntry(main, R.string.challenges);
        // Guards the precondition every test relies on: the challenge list is the shown fragment
        // before anything is tapped.
        assertTrue(TestSupport.current(main) instanceof ChallengeListFragment);
    }

    /**
     * Clicks the view with this id in the activity, idles 500 ms so the resulting transaction
     * runs, and returns the fragment then shown; callers may ignore the result.
     */
    private Fragment tap(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle(500);
        return TestSupport.current(main);
    }

    /**
     * Sends a down, move and up gesture along the view's horizontal centre line, at fractions of
     * its width: on a 400 px wide view, 0.5 to 0.75 moves from x = 200 to x = 300. Event times are
     * 50 and 60 ms after the down, and nothing idles afterwards.
     */
    private void drag(View view, float fromFraction, float toFraction) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * fromFraction, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, view.getWidth() * toFraction, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, view.getWidth() * toFraction, y, 0));
    }

    /** Starts a power challenge from its setup screen with the dial as it comes, for the given players. */
    private void startPowerChallenge(int players) {
        // Demo mode lets kicks run without a ball; the player count is stored before the setup
        // screen is opened.
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setNumPlayers(players);
        tap(R.id.power_challenge);
        // The dial is not touched, so the range is whatever the setup screen preselects.
        tap(R.id.button);
    }

    /** The next demo kick is in the chosen range or not; returns the results screen after it. */
    private Fragment kick(boolean inRange) {
        // Picks the next demo sample whose in-range result, judged in imperial units whatever the
        // display unit, equals inRange.
        TestSupport.nextDemoSample(main, kick -> KickSession.getInstance().isInRange(kick, MeasureUnit.IMPERIAL) == inRange);
        Fragment results = TestSupport.demoKick(main);
        // In a power challenge every kick, the last one included, lands on this results screen.
        assertTrue(results instanceof PowerChallengeResultsFragment);
        return results;
    }

    private void nextKick() {
        tap(R.id.next_kick);
    }

    /**
     * Returns the drawable resource the ImageView's drawable was created from, as Robolectric's
     * shadow records it, so a test can tell which icon is shown.
     */
    private int shownMark(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void powerChallengeSetUpIsRememberedInEitherUnit() {
        assertTrue(tap(R.id.power_challenge) instanceof PowerChallengeFragment);
        // With fresh prefs the third size option is preselected and labelled in mph.
        assertTrue(main.findViewById(R.id.rectangle3).isSelected());
        assertEquals("15 mph", ((TextView) main.findViewById(R.id.text3)).getText().toString());
        PowerRangeView dial = (PowerRangeView) main.findViewById(R.id.results_range_view);
        // A drag from the middle to three quarters of the width gives a range angle of exactly 45
        // degrees.
        drag(dial, 0.5f, 0.75f);
        assertEquals(45f, dial.getRangeAngle(), 0f);
        // option2 picks the Medium size, and one tap on the player toggle switches to two players.
        tap(R.id.option2);
        tap(R.id.player_selection);
        // Medium (10 mph) centred at 45 degrees, i.e. 60 mph: the range shown is the range scored.
        assertNotNull(TestSupport.find(main, "55-65"));
        assertTrue(tap(R.id.button) instanceof KickFragment);
        assertEquals(2, KickSession.getInstance().getPlayerCount());
        assertEquals(PowerLevel.Medium.ordinal(), KickSession.getInstance().getRangeSizeValue());
        int[] range = KickSession.getInstance().getRangeValues();
        assertEquals(55, range[0]);
        assertEquals(65, range[1]);

        // After switching to metric and reopening setup, the second option is the selected one,
        // and the two-player choice is still in prefs and in the toggle icon.
        DemoMode.setMeasureUnit(RuntimeEnvironment.getApplication(), MeasureUnit.METRIC);
        TestSupport.openDrawerEntry(main, R.string.challenges);
        tap(R.id.power_challenge);
        assertTrue(main.findViewById(R.id.rectangle2).isSelected());
        // The label is compared in lower case, so the whole expected string is lowercased.
        assertEquals(("15 " + main.getString(R.string.kph)).toLowerCase(), ((TextView) main.findViewById(R.id.text2)).getText().toString());
        assertEquals(2, SessionPrefs.getNumPlayers());
        assertEquals(R.drawable.challenge_vs, shownMark(R.id.player_selection));
        // Opened in versus mode, one tap goes back to one player.
        tap(R.id.player_selection);
        assertEquals(1, SessionPrefs.getNumPlayers());
        assertEquals(R.drawable.challenge_single, shownMark(R.id.player_selection));
    }

    @Test
    public void onePlayerChallengeEndsAfterFiveKicks() {
        startPowerChallenge(1);
        kick(true);
        assertEquals(R.drawable.results_greencheck, shownMark(R.id.kick_1));
        assertEquals(main.getString(R.string.challenges_kick_in_range), ((TextView) main.findViewById(R.id.advice_text)).getText().toString());
        // Four more kicks, kicks 2 to 5, all out of range; nextKick leaves the results screen
        // before each of them.
        for (int i = 2; i <= 5; i++) {
            nextKick();
            kick(false);
        }
        assertEquals(R.drawable.results_redmiss, shownMark(R.id.kick_5));
        // After the fifth kick of a one-player challenge there is no next kick; the button is
        // hidden but still takes up its space.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.next_kick).getVisibility());
        assertTrue(tap(R.id.summary) instanceof ChallengeResultsFragment);
        // Back from the summary returns to the results screen, whose button then leads to the
        // setup screen.
        main.onBackPressed();
        TestSupport.idle(500);
        assertTrue(tap(R.id.button) instanceof PowerChallengeFragment);
    }

    @Test
    public void twoPlayerTieGoesToSuddenDeathAndTheWinnerIsNamed() {
        startPowerChallenge(2);
        // Ten kicks, all in range, give five rounds for each player and a tied score.
        for (int i = 1; i <= 10; i++) {
            kick(true);
            // No nextKick after the tenth kick, because the tie message is read on that kick's
            // results screen.
            if (i < 10) {
                nextKick();
            }
        }
        assertEquals(main.getString(R.string.sudden_death_begin), ((TextView) main.findViewById(R.id.player_wins)).getText().toString());
        // Still under way: reopening the app goes on with sudden death.
        assertTrue(SessionPrefs.isStartedPowerChallenge());
        // One sudden-death round: player one's kick is in range and player two's misses, so player
        // one wins.
        nextKick();
        kick(true);
        nextKick();
        kick(false);
        assertEquals(main.getString(R.string.challenges_player1_wins), ((TextView) main.findViewById(R.id.player_wins)).getText().toString());

        assertTrue(tap(R.id.summary) instanceof ChallengeResultsFragment);
        // The rows show the last five rounds, 2. to 6., ending with player two's missed kick.
        List<KickData> kicks = KickSession.getInstance().getKicks();
        // Ten regular kicks plus the two sudden-death kicks give 12.
        assertEquals(12, kicks.size());
        assertEquals("2.", ((TextView) main.findViewById(R.id.kick_1_num)).getText().toString());
        assertEquals("6.", ((TextView) main.findViewById(R.id.kick_5_p2_num)).getText().toString());
        // The row expects the twelfth kick's speed, rounded in the stored measure unit.
        assertEquals("" + SwingSample.roundSpeed(kicks.get(11).speed, SessionPrefs.getMeasureUnit(main)),
                ((TextView) main.findViewById(R.id.kick_5_speed_value_p2)).getText().toString());
        ((EditText) main.findViewById(R.id.player_1_name)).setText("Ana");
        // The winner line takes the typed name at once, without idling.
        assertEquals(main.getString(R.string.player_x_wins, "Ana"), ((TextView) main.findViewById(R.id.player_wins_summary)).getText().toString());
    }

    /** Taps the menu item of the fragment shown, as the toolbar would. */
    private void menu(int itemId) {
        // Calls onOptionsItemSelected directly on the shown fragment with a RoboMenuItem that
        // carries only the id, then idles.
        TestSupport.current(main).onOptionsItemSelected(new RoboMenuItem(itemId));
        TestSupport.idle(500);
    }

    private void assertSharedImage() {
        // Robolectric records the intent; if none was started, the test fails on a null intent.
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The read grant lets the receiving app open the content URI of the image.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void powerChallengeSummaryIsSharedAsAnImage() {
        startPowerChallenge(1);
        for (int i = 1; i <= 5; i++) {
            // Kicks 2 and 4 are in range and kicks 1, 3 and 5 miss, so the summary mixes hits and
            // misses.
            kick(i % 2 == 0);
            if (i < 5) {
                nextKick();
            }
        }
        tap(R.id.summary);
        menu(R.id.kick_results_share);
        assertSharedImage();
    }

    /** Shows the pro results for a kick against the first pro kick, as KickFragment routes it; returns the stars. */
    private double proRating(double speed, double launchAngle, double spinRate) {
        // Only speed, launch angle and spin rate are set; every other field keeps its default.
        KickData kick = new KickData();
        kick.speed = speed;
        kick.launchAngle = launchAngle;
        kick.spinRate = spinRate;
        ProResultsFragment results = ProResultsFragment.newInstance(kick, KickContext.CHALLENGE_PRO);
        // selectionIndex 0 chooses the first pro kick; it goes into the arguments before the
        // fragment is shown.
        results.getArguments().putInt("selectionIndex", 0);
        main.showFragment(results, true);
        TestSupport.idle(500);
        return ((FiveStarRatingView) main.findViewById(R.id.rating_view)).getValue();
    }

    @Test
    public void aKickLikeTheProsRatesHigherThanOneFarFromIt() {
        // Only the order of the two ratings is checked, not their values; each call replaces the
        // shown fragment before reading the rating.
        assertTrue(proRating(24, 15, 8.33f) > proRating(12, 35, 1));
    }

    @Test
    public void proChallengeRatesTheKickAgainstThePro() {
        SessionPrefs.setDemoModeEnabled(true);
        Fragment pro = tap(R.id.pro_challenge);
        assertTrue(pro instanceof ProChallengeFragment);
        // The page of the player's foot (right by default) lists the pro kicks.
        Fragment rightFoot = null;
        // Takes the page whose foot argument is RIGHT; if no page matches, rightFoot stays null
        // and the test fails on the next line.
        for (Fragment page : pro.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("foot") == Foot.RIGHT.ordinal()) {
                rightFoot = page;
            }
        }
        ViewGroup rows = (ViewGroup) rightFoot.getView().findViewById(R.id.root);
        // Tapping the first pro kick row opens its video, whose kick button opens the kick screen.
        rows.getChildAt(0).performClick();
        TestSupport.idle(500);
        assertTrue(TestSupport.current(main) instanceof VideoFragment);
        assertTrue(tap(R.id.kick_button) instanceof KickFragment);
        Fragment results = TestSupport.demoKick(main);
        assertTrue(results instanceof ProResultsFragment);
        double stars = ((FiveStarRatingView) main.findViewById(R.id.rating_view)).getValue();
        // A rating is out of five stars, so it must fall between 0 and 5.
        assertTrue(stars >= 0 && stars <= 5);
        assertTrue(((TextView) main.findViewById(R.id.pro_kick_speed)).getText().length() > 0);
        assertFalse(((TextView) main.findViewById(R.id.your_kick_speed)).getText().toString().isEmpty());

        // The summary leads to the share screen, which is shared as an image; Back returns to the
        // pro results, whose button goes back to the video.
        assertTrue(tap(R.id.summary) instanceof ProShareFragment);
        menu(R.id.share);
        assertSharedImage();
        main.onBackPressed();
        TestSupport.idle(500);
        assertTrue(tap(R.id.button) instanceof VideoFragment);
    }
}
