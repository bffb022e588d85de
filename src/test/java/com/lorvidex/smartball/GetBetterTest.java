/*
 * Robolectric tests that walk the Get Better hub from the drawer into its tiles, drills, training
 * screens and tips, using taps, Back presses and demo kicks. Each step idles 500 ms and then
 * checks the shown fragment type, the toolbar title (the toolbar's first child TextView) and state
 * kept in SessionPrefs. The tests also check the tooltip and first-kick-tips flags, scroll
 * positions kept per screen, and left-foot mirroring and images set through DemoMode.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.internal.BallMasteryFragment;
import com.lorvidex.internal.DemoMode;
import com.lorvidex.internal.FirstKickTipsFragment;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.GetBetterFragment;
import com.lorvidex.internal.GetBetterFragment2;
import com.lorvidex.internal.KickCelebrationFragment;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.KickResultsFragment;
import com.lorvidex.internal.SwingSample;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.TipsDetailFragment;
import com.lorvidex.internal.TipsFragment;
import com.lorvidex.internal.VideoFragment;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.getbetter.ExpandableLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Get Better hub, its drills, training screens and tips, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GetBetterTest {

    /**
     * Assigned anew in setUp before each test; every helper reads it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        main = TestSupport.launchMain();
        TestSupport.openDrawerEntry(main, R.string.get_better);
    }

    /**
     * Clicks the view with this id, idles 500 ms and returns the fragment then shown.
     */
    private Fragment tap(int id) {
        main.findViewById(id).performClick();
        TestSupport.idle(500);
        return TestSupport.current(main);
    }

    /**
     * Back press followed by the same 500 ms idle, so the popped screen is in place before
     * assertions run.
     */
    private void back() {
        main.onBackPressed();
        TestSupport.idle(500);
    }

    @Test
    public void hubOpensEachTileAndShowsItsTooltipOnce() {
        assertTrue(TestSupport.current(main) instanceof GetBetterFragment);
        DialogFragment tip = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GetBetterTip");
        // The flag is already set while the tooltip is still showing on the first visit.
        assertTrue(SessionPrefs.isFlagSet("getbetter_tooltip"));
        // Tapping the dialog's root closes the tooltip before the tiles are tapped.
        tip.getDialog().findViewById(R.id.root).performClick();
        TestSupport.idle(500);

        assertTrue(tap(R.id.get_better_ball_mastery) instanceof BallMasteryFragment);
        back();
        // tiles and titles are parallel arrays, read with the same index: each tile must open
        // training titled with the string at its position.
        int[] tiles = {R.id.get_better_ball_striking, R.id.get_better_striking_with_power,
                R.id.get_better_around_the_wall, R.id.get_better_over_the_wall};
        int[] titles = {R.string.ball_striking, R.string.striking_with_power, R.string.around_the_wall, R.string.over_the_wall};
        for (int i = 0; i < tiles.length; i++) {
            Fragment training = tap(tiles[i]);
            assertTrue(training instanceof GetBetterFragment2);
            assertEquals(main.getString(titles[i]), ((TextView) main.getToolbar().getChildAt(0)).getText().toString());
            back();
        }

        // Reopening the hub after the flag was set shows no tooltip, so it appears only once.
        TestSupport.openDrawerEntry(main, R.string.get_better);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("GetBetterTip"));
    }

    @Test
    public void hubAndDrillListKeepTheirOwnScrollPositions() {
        ((ScrollView) main.findViewById(R.id.get_better_scroll_view)).scrollTo(0, 40);
        // The hub is scrolled to 40 px first, yet the drill list opens at the top.
        tap(R.id.get_better_ball_mastery);
        assertEquals(0, ((ScrollView) main.findViewById(R.id.ball_mastery_scroll_view)).getScrollY());
        // After Back, prefs hold the hub's 40 px and the drill list's 0 separately.
        back();
        assertEquals(40, SessionPrefs.getGetBetterScroll());
        assertEquals(0, SessionPrefs.getBallMasteryScroll());
    }

    @Test
    public void drillVideoTogglesMuteAndIsMirroredForALeftFooter() {
        DemoMode.setFootType(RuntimeEnvironment.getApplication(), Foot.LEFT);
        tap(R.id.get_better_ball_mastery);
        assertTrue(tap(R.id.ball_mastery_doubleoutside_cuts) instanceof VideoFragment);
        assertEquals(main.getString(R.string.getbetter_elite_5), ((TextView) main.getToolbar().getChildAt(0)).getText().toString());
        // A scaleX of -1 mirrors the video horizontally for a left-footed player.
        assertEquals(-1f, main.findViewById(R.id.video_player).getScaleX(), 0f);

        // The toggle is checked against whatever state was stored, so the test holds whether or
        // not the video starts muted.
        boolean muted = SessionPrefs.isVideoMuted();
        View mute = main.findViewById(R.id.mute_button);
        assertEquals(View.VISIBLE, mute.getVisibility());
        mute.performClick();
        assertEquals(!muted, SessionPrefs.isVideoMuted());
    }

    @Test
    public void tipsExpandAndShowLeftFootImagesForALeftFooter() {
        DemoMode.setFootType(RuntimeEnvironment.getApplication(), Foot.LEFT);
        tap(R.id.get_better_around_the_wall);
        assertTrue(tap(R.id.training_tips) instanceof TipsFragment);
        ExpandableLinearLayout tip = (ExpandableLinearLayout) main.findViewById(R.id.get_better_tip_2);
        // The tip's second child is its image, hidden until the tip is tapped.
        ImageView image = (ImageView) tip.getChildAt(1);
        assertEquals(View.GONE, image.getVisibility());
        tip.performClick();
        assertEquals(View.VISIBLE, image.getVisibility());
        // The expected left-foot image is resolved by resource name through
        // TipsFragment.getDrawableId.
        assertEquals(TipsFragment.getDrawableId(main, "kickit_selectfoot_left"),
                org.robolectric.Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());

        // Two Back presses lead from tips to training and then to the hub.
        back();
        back();
        tap(R.id.get_better_ball_striking);
        assertTrue(tap(R.id.ball_striking_ball_strike) instanceof TipsDetailFragment);
        // Detail titles are numbered and title-cased: a "2. " prefix before the converted string.
        assertEquals("2. " + TipsDetailFragment.toTitleCase(main.getString(R.string.get_better_bs_title_2)),
                ((TextView) main.findViewById(R.id.ballstriking_title_2)).getText().toString());
    }

    @Test
    public void lastKickIsDimmedWhenThereIsNone() {
        tap(R.id.get_better_over_the_wall);
        View lastKick = main.findViewById(R.id.training_last_kick);
        // With no kick saved in this context, the last-kick button dims to half alpha; it is
        // polled rather than read once.
        TestSupport.waitFor(() -> lastKick.getAlpha() == 0.5f);
        assertFalse(lastKick.isClickable());
    }

    @Test
    public void knuckleBallShowsTheFirstKickTipsOnlyOnTheFirstVisit() {
        assertTrue(tap(R.id.get_better_knuckle_ball) instanceof FirstKickTipsFragment);
        TextView action = (TextView) main.findViewById(R.id.button);
        // Three presses of the action button step through the tips pages and end on training.
        for (int page = 0; page < 3; page++) {
            action.performClick();
            TestSupport.idle(500);
        }
        assertTrue(TestSupport.current(main) instanceof GetBetterFragment2);
        assertEquals(main.getString(R.string.knuckle_ball), ((TextView) main.getToolbar().getChildAt(0)).getText().toString());

        TestSupport.openDrawerEntry(main, R.string.get_better);
        // On the second visit the tile goes straight to training.
        assertTrue(tap(R.id.get_better_knuckle_ball) instanceof GetBetterFragment2);
    }

    @Test
    public void trainingAKickTypeShowsItsResultsAndReturnsToTraining() {
        SessionPrefs.setDemoModeEnabled(true);
        tap(R.id.get_better_around_the_wall);
        Fragment results = TestSupport.demoKick(main);
        assertTrue(results instanceof KickResultsFragment);
        // The results carry the kick context as an int code, which fromCode maps back to the enum.
        assertEquals(KickContext.GET_BETTER_AROUND_THE_WALL,
                KickContext.fromCode(results.getArguments().getInt("kick_context")));
        back();
        assertTrue(TestSupport.current(main) instanceof GetBetterFragment2);

        View lastKick = main.findViewById(R.id.training_last_kick);
        // After the demo kick is saved, the last-kick button becomes clickable and reopens the
        // results.
        TestSupport.waitFor(() -> lastKick.isClickable());
        lastKick.performClick();
        TestSupport.idle(500);
        assertTrue(TestSupport.current(main) instanceof KickResultsFragment);
    }

    @Test
    public void aValidKnuckleBallIsCelebrated() {
        SessionPrefs.setDemoModeEnabled(true);
        // Setting the flag skips the first-kick tips, so the tile opens training directly.
        SessionPrefs.setFlagSet("knuckle_ball_first_kick_tips");
        // Only a valid kick is picked as the demo sample, which leads to the celebration screen.
        TestSupport.nextDemoSample(main, SwingSample::isValidKick);
        tap(R.id.get_better_knuckle_ball);
        assertTrue(TestSupport.demoKick(main) instanceof KickCelebrationFragment);
    }
}
