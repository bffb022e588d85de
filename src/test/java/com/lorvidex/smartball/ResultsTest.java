/*
 * Drives the kick results screen in Robolectric. Each test launches MainActivity once through
 * startApp in demo mode, runs a demo kick with the kick helpers, and reads the saved kick back
 * from RecordBookManager to compare with what the panels show. The helpers view, text and panel
 * all work on whatever fragment sits in R.id.fragment_container, so they only make sense once the
 * screen under test is shown. tilt() sends an accelerometer event through the sensor registered in
 * setUp, which is how the landscape flight path and the full-screen video are opened. dropDatabase
 * clears the record book after every test.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.internal.Bounds;
import com.lorvidex.internal.CoachNoteSettings;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.GetBetterFragment2;
import com.lorvidex.internal.KickCelebrationFragment;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.KickResultsFragment;
import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.RecordBookManager;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SwingSample;
import com.lorvidex.internal.TrajectorySimulator;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.base.FullScreenVideoPlayerActivity;
import com.lorvidex.smartball.ui.kickit.FlightPathLandscapeActivity;
import com.lorvidex.smartball.ui.kickit.ResultsCoachNotesPanel;
import com.lorvidex.smartball.ui.kickit.ResultsSpeedListPanel;
import com.lorvidex.smartball.ui.kickit.ResultsSpinPanel;
import com.lorvidex.smartball.ui.kickit.ResultsStrikePanel;
import com.lorvidex.smartball.ui.kickit.ResultsTrajectoryPanel;
import com.lorvidex.smartball.ui.kickit.ResultsVideoPanel;
import com.lorvidex.smartball.ui.views.FiveStarRatingView;
import com.lorvidex.smartball.ui.views.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The results screen after a demo-mode kick, its panels, the flight path and the full-screen views. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the first startApp call in a test; later kicks in the same test reuse this
     * activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Both Kick It tip flags are marked as set before anything launches, and demo mode is
        // switched on so a tap on the ball runs a demo kick.
        SessionPrefs.setFlagSet("kick_it_tooltip");
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        SessionPrefs.setDemoModeEnabled(true);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without this sensor, getDefaultSensor in tilt would find no accelerometer to send events
        // for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @After
    public void dropDatabase() throws Exception {
        // Runs after every test, so kicks saved in one test never show up in the next test's
        // savedKicks.
        TestSupport.dropDatabase();
    }

    /** A view of the screen on show. */
    private View view(int id) {
        // Returns null when the shown fragment has no view with this id, as the review mode's
        // missing button shows. If no fragment is in the container, the call throws a
        // NullPointerException.
        return shown().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment shown() {
        // Only the fragment in the container counts; dialogs and fragments placed elsewhere are
        // not seen here.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private List<KickData> savedKicks() throws Exception {
        // The query runs on a new single-thread executor and the test blocks on get(), so
        // RecordBookManager is read away from the main thread. Any exception from the query comes
        // back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> RecordBookManager.getAllKicks(context)).get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 500 rounds, each a 10 ms real sleep followed by TestSupport.idle(50). The
        // final assert fails the test if the condition still does not hold after the last round.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            TestSupport.idle(50);
        }
        assertTrue(condition.call());
    }

    private void startApp() {
        // Launches only once per test, so the paused choreographer and its 16 ms frame delay are
        // set just once.
        if (activity == null) {
            activity = TestSupport.launchMain();
            // From here frames come every 16 ms of the test clock, as on a device: the results screen's spin
            // animation steps every few ms, which with frames on demand keeps the looper from ever idling.
            ShadowChoreographer.setPaused(true);
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        }
    }

    private void kick(KickContext kickContext) throws Exception {
        kick(kickContext, false);
    }

    /**
     * From Kick It or, for a Get Better context, its training screen (with the camera on if asked): the ball is
     * tapped and the demo kick runs through KickFragment, which saves it and shows the celebration or the results.
     */
    private void kick(KickContext kickContext, boolean camera) throws Exception {
        startApp();
        // A Kick It kick starts from the screen already shown. Any other context first opens
        // GetBetterFragment2 for that context, unless a GetBetterFragment2 is already in the
        // container.
        if (kickContext != KickContext.KICK_IT && !(shown() instanceof GetBetterFragment2)) {
            activity.showFragment(GetBetterFragment2.newInstance(kickContext), true);
            TestSupport.idle(500);
        }
        if (camera) {
            // The camera toggle has to be clicked before the demo kick. With it, the results
            // screen gets a fourth, video, page in videoPanelAndFullScreen.
            shadowOf(activity).clickMenuItem(R.id.camera_toggle);
        }
        TestSupport.demoKick(activity);
    }

    /** The results screen's panel of the given type, or null. */
    private <T extends View> T panel(Class<T> type) throws Exception {
        // Reads the private panels list of KickResultsFragment by reflection, so renaming that
        // field breaks every panel lookup. If the shown fragment is not a KickResultsFragment, get
        // throws an IllegalArgumentException. The first panel of the requested type wins.
        java.lang.reflect.Field panels = KickResultsFragment.class.getDeclaredField("panels");
        panels.setAccessible(true);
        for (Object panel : (List<?>) panels.get(shown())) {
            if (type.isInstance(panel)) {
                return type.cast(panel);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: the root is tested first, then each child subtree in index order,
        // and the first match is returned.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown also checks the ancestors' visibility, so labels inside hidden groups are left
        // out, although their subtrees are still walked.
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    private void tilt() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The values put almost all of gravity on the x axis, as when the phone is held sideways.
        // The idle afterwards lets the screen react to it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{9.5f, 0.5f, 0.5f}).build());
        TestSupport.idle(100);
    }

    /** The kick's values in the chosen unit, its context's panels, arrows, and the last panel reopened. */
    @Test
    public void resultsAfterKick() throws Exception {
        // The unit is set before the kick, so the results are formatted in mph.
        SessionPrefs.setMeasureUnit(context, MeasureUnit.IMPERIAL);
        kick(KickContext.KICK_IT);
        KickData kick = savedKicks().get(0);
        // The shown speed must be exactly what SwingSample.roundSpeed gives for the saved kick's
        // speed in the imperial unit.
        assertEquals(String.valueOf(SwingSample.roundSpeed(kick.speed, MeasureUnit.IMPERIAL)), text(R.id.speed_value));
        assertEquals("mph", text(R.id.speed_unit));
        ViewPager pager = (ViewPager) view(R.id.pager);
        // A Kick It kick without the camera has three pages: strike, spin and trajectory. It opens
        // on page 0, titled ball strike, with the left arrow disabled.
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(panel(ResultsStrikePanel.class));
        assertNotNull(panel(ResultsSpinPanel.class));
        assertNotNull(panel(ResultsTrajectoryPanel.class));
        assertEquals(activity.getString(R.string.results_ball_strike), text(R.id.title));
        assertFalse(view(R.id.left_arrow).isEnabled());

        // The right arrow moves the pager to page 1, the spin page.
        view(R.id.right_arrow).performClick();
        TestSupport.idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.results_spin), text(R.id.title));

        // The button leaves the results. The next Kick It kick reopens them on page 1, the page
        // last viewed, and not on page 0.
        view(R.id.button).performClick();
        TestSupport.idle(500);
        kick(KickContext.KICK_IT);
        assertEquals(1, ((ViewPager) view(R.id.pager)).getCurrentItem());
    }

    /** The star toggles the kick's favourite flag in the record book. */
    @Test
    public void toggleFavourite() throws Exception {
        kick(KickContext.KICK_IT);
        ImageView star = (ImageView) view(R.id.star_image);
        view(R.id.favorite_layout).performClick();
        // The favourite flag reaches the record book asynchronously, so the test polls it before
        // it checks the star drawable.
        waitFor(() -> savedKicks().get(0).favorite);
        assertEquals(R.drawable.star_filled, shadowOf(star.getDrawable()).getCreatedFromResId());

        view(R.id.favorite_layout).performClick();
        waitFor(() -> !savedKicks().get(0).favorite);
        assertEquals(R.drawable.star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** Tapping the ball shows the session's kick cloud and the info text; tapping again resets it. */
    @Test
    public void strikePanelKickCloud() throws Exception {
        kick(KickContext.KICK_IT);
        ResultsStrikePanel strike = panel(ResultsStrikePanel.class);
        View ball = ResultsStrikePanel.getBallImage(strike);
        View info = ResultsStrikePanel.getInfoText(strike);
        // The ball takes its click listener only some time after the panel appears, so clicking
        // before this wait would do nothing.
        waitFor(ball::hasOnClickListeners);
        assertEquals(View.GONE, info.getVisibility());

        // The first tap shows the info text and dims the ball to alpha 0.7. The second tap hides
        // the text and restores alpha 1.
        ball.performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(0.7f, ball.getAlpha(), 0.001);

        ball.performClick();
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(1f, ball.getAlpha(), 0.001);
    }

    /** Rpm and the direction label from the spin axis; a knuckle ball shows its two ratings and the comment. */
    @Test
    public void spinPanel() throws Exception {
        kick(KickContext.KICK_IT);
        KickData kick = savedKicks().get(0);
        List<String> shown = texts(panel(ResultsSpinPanel.class));
        // spinRate times 60, rounded, is the number shown; for example, 2.5 gives 150.
        assertTrue(shown.contains(String.valueOf(Math.round(kick.spinRate * 60))));
        // The spin axis is in degrees. From 90 up to, but not including, 270 it reads as back
        // spin, otherwise top spin; for example, 180 gives back spin and 270 gives top spin. The
        // label is compared in lower case.
        boolean back = kick.spinAxis >= 90 && kick.spinAxis < 270;
        assertTrue(shown.contains(activity.getString(back ? R.string.back_spin : R.string.top_spin).toLowerCase()));

        view(R.id.button).performClick();
        TestSupport.idle(500);
        // Advances the demo samples until SwingSample.isValidKick accepts one. That makes the
        // no-spin training kick a valid knuckle ball, which shows the celebration first; the
        // button click after the kick moves on to the results.
        TestSupport.nextDemoSample(context, SwingSample::isValidKick);
        kick(KickContext.GET_BETTER_NO_SPIN);
        view(R.id.button).performClick();
        TestSupport.idle(1000);
        kick = savedKicks().get(0);
        ViewGroup spin = panel(ResultsSpinPanel.class);
        // Both star ratings are worked out again from the saved kick with SwingSample's rating
        // functions in the current unit. The dialog opened by the comment bubble must contain the
        // text buildKnuckleRatingText gives for those same two ratings.
        assertEquals(SwingSample.rateLaunchSpeed(kick.speed, SessionPrefs.getMeasureUnit(context)),
                ((FiveStarRatingView) spin.findViewById(R.id.speed_rating)).getValue(), 0.001);
        assertEquals(SwingSample.rateSpinRate(kick.spinRate),
                ((FiveStarRatingView) spin.findViewById(R.id.low_spin_rating)).getValue(), 0.001);
        spin.findViewById(R.id.comment_bubble).performClick();
        TestSupport.idle(100);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                SwingSample.buildKnuckleRatingText(context, SwingSample.rateLaunchSpeed(kick.speed, SessionPrefs.getMeasureUnit(context)),
                        SwingSample.rateSpinRate(kick.spinRate))));
    }

    /** A Get Better kick gets a coach note from the rules for its strike type, counted per note. */
    @Test
    public void coachNote() throws Exception {
        kick(KickContext.GET_BETTER_STRIKE_WITH_POWER);
        ResultsCoachNotesPanel notes = panel(ResultsCoachNotesPanel.class);
        assertNotNull(notes);
        assertNotNull(panel(ResultsSpeedListPanel.class));
        // The panel's first child holds the note text.
        String note = ((TextView) notes.getChildAt(0)).getText().toString();
        assertTrue(note.length() > 0);
        String key = null;
        // coach_note_rules is read as UTF-8 and split into lines. A line starting with "2," and
        // ending with a comma followed by the shown note gives its key in the fourth
        // comma-separated column. If several lines match, the last one wins, and the count stored
        // under that key must already be positive.
        for (String line : new String(context.getResources().openRawResource(R.raw.coach_note_rules).readAllBytes(), "UTF-8").split("\n")) {
            if (line.startsWith("2,") && line.endsWith("," + note)) {
                key = line.split(",")[3];
            }
        }
        assertNotNull(key);
        assertTrue(CoachNoteSettings.getCount(key) > 0);
    }

    /** The note follows the strike map cell of the strike point, mirrored for a left foot, and the speed band. */
    @Test
    public void coachNoteFollowsStrikeMapAndFoot() throws Exception {
        // Only the activity is needed: noteFor saves each kick itself and opens it straight in
        // review.
        startApp();
        // With the same strike point and speed, the right and left foot get mirrored notes.
        // Lowering the speed from 25 to 15 for the left foot changes the note, not the side.
        assertEquals("Off to the right - strike through the middle of the ball.", noteFor(Foot.RIGHT, 25));
        assertEquals("Off to the left - strike through the middle of the ball.", noteFor(Foot.LEFT, 25));
        assertEquals("Off to the left - follow through towards the target.", noteFor(Foot.LEFT, 15));
    }

    /** Opens the saved power-training kick struck right of centre in review, as the record book does. */
    private String noteFor(Foot foot, double speed) throws Exception {
        // strikeX 0.9 is the point right of centre. The kick is saved before it is shown, the way
        // a record book entry would exist.
        KickData kick = new KickData();
        kick.kickContext = KickContext.GET_BETTER_STRIKE_WITH_POWER;
        kick.foot = foot;
        kick.speed = speed;
        kick.strikeX = 0.9;
        kick.isDemoKick = true;
        kick.timestamp = System.currentTimeMillis();
        // The save blocks on a separate executor. The fragment is then opened with true as its
        // third argument, the review mode that continueReturnsToKicking shows has no button.
        Executors.newSingleThreadExecutor().submit(() -> RecordBookManager.saveKick(context, kick, false)).get();
        activity.showFragment(KickResultsFragment.newInstance(kick.kickContext, kick, true, false), true);
        TestSupport.idle(500);
        return ((TextView) panel(ResultsCoachNotesPanel.class).getChildAt(0)).getText().toString();
    }

    /** View angles (stored), play/pause, the kick's flight; tilting opens the landscape flight path. */
    @Test
    public void flightPath() throws Exception {
        kick(KickContext.KICK_IT);
        KickData kick = savedKicks().get(0);
        // Carry and peak height from the kick's speed and launch angle: for this slow-spinning kick, drag keeps them
        // under those of a flight without air, but not under half of them.
        List<Bounds> path = new TrajectorySimulator(kick.speed, kick.launchAngle, kick.spinRate, kick.spinAxis).simulate(0).first;
        double angle = Math.toRadians(kick.launchAngle);
        double carry = path.get(path.size() - 1).minY;
        double height = 0;
        for (Bounds point : path) {
            height = Math.max(height, point.maxX);
        }
        // These are the flight without air: carry v²·sin(2θ)/g and peak (v·sinθ)²/(2g) with g =
        // 9.81, which takes the speed in m/s. For v = 20 and θ = 30°, that is 400·0.866/9.81 ≈
        // 35.3 and 400·0.25/19.62 ≈ 5.1; the simulated values must lie between half of these and
        // these.
        double vacuumCarry = kick.speed * kick.speed * Math.sin(2 * angle) / 9.81;
        double vacuumHeight = Math.pow(kick.speed * Math.sin(angle), 2) / (2 * 9.81);
        assertEquals(0, path.get(path.size() - 1).maxX, 1e-9);
        assertTrue(carry < vacuumCarry && carry > vacuumCarry / 2);
        assertTrue(height < vacuumHeight && height > vacuumHeight / 2);
        // Two right clicks from page 0 reach page 2, the trajectory panel.
        view(R.id.right_arrow).performClick();
        view(R.id.right_arrow).performClick();
        TestSupport.idle(500);
        ResultsTrajectoryPanel flight = panel(ResultsTrajectoryPanel.class);
        ViewGroup options = (ViewGroup) flight.findViewById(R.id.flight_path_options);
        // Tapping the third option stores angle index 2 in SessionPrefs and marks that option's
        // first child as selected.
        options.getChildAt(2).performClick();
        assertEquals(2, SessionPrefs.getTrajAngle());
        assertTrue(((ViewGroup) options.getChildAt(2)).getChildAt(0).isSelected());

        tilt();
        // The tilt on the flight page starts FlightPathLandscapeActivity, with the kick as the
        // parcelable "kick_data", and sets the viewing-trajectory flag.
        Intent landscape = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(FlightPathLandscapeActivity.class.getName(), landscape.getComponent().getClassName());
        assertEquals(kick.speed, ((KickData) landscape.getParcelableExtra("kick_data")).speed, 0.0001);
        assertTrue(SessionPrefs.isViewingTraj());

        // The landscape activity opens on the stored angle 2, stores 1 when it is picked, and
        // swaps the play icon for pause. Finishing the activity clears the viewing-trajectory
        // flag.
        Activity flightActivity = TestSupport.start(landscape);
        ViewGroup angles = (ViewGroup) flightActivity.findViewById(R.id.flight_path_options);
        assertTrue(((ViewGroup) angles.getChildAt(2)).getChildAt(0).isSelected());
        angles.getChildAt(1).performClick();
        assertEquals(1, SessionPrefs.getTrajAngle());
        ImageView play = (ImageView) flightActivity.findViewById(R.id.play_button);
        play.performClick();
        assertEquals(R.drawable.kickcounter_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        flightActivity.finish();
        assertFalse(SessionPrefs.isViewingTraj());
    }

    /** The kick's video plays, pauses and seeks; full screen returns mute, position and state to the panel. */
    @Test
    public void videoPanelAndFullScreen() throws Exception {
        kick(KickContext.KICK_IT, true);
        ViewPager pager = (ViewPager) view(R.id.pager);
        // With the camera on, a fourth page holds the video.
        assertEquals(4, pager.getAdapter().getCount());
        ResultsVideoPanel video = panel(ResultsVideoPanel.class);
        VideoPlayerView player = find(video, VideoPlayerView.class);
        // The host's part: the display gives the video view its surface.
        SurfaceTexture surface = new SurfaceTexture(false);
        player.setSurfaceTexture(surface);
        // Calling the listener with a 320×240 surface gives the player its surface. The player is
        // checked as playing once the pager shows page 3, the video page.
        player.onSurfaceTextureAvailable(surface, 320, 240);
        TestSupport.idle(500);
        pager.setCurrentItem(3);
        TestSupport.idle(500);
        assertTrue(player.getMediaPlayer().isPlaying());

        video.findViewById(R.id.results_play_button).performClick();
        assertFalse(player.getMediaPlayer().isPlaying());
        SeekBar seek = (SeekBar) video.findViewById(R.id.results_seek_bar);
        // Calls the seek bar listener directly, with 400 and fromUser true, as a user drag would,
        // and the player must then be at 400.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 400, true);
        TestSupport.idle(100);
        assertEquals(400, player.getMediaPlayer().getCurrentPosition());

        tilt();
        // The tilt on the video page starts the full-screen player for a result, passing the
        // paused state and the position 400.
        Intent fullScreen = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals(400, fullScreen.getIntExtra("videoPosition", -1));
        assertFalse(fullScreen.getBooleanExtra("videoState", true));

        // setup() runs the activity through create, start and resume. After play and finish, the
        // result must report unmuted, position 400 and playing.
        Activity full = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, fullScreen).setup().get();
        assertTrue(TestSupport.visibleTexts(full).contains(activity.getString(R.string.video)));
        full.findViewById(R.id.play_button).performClick();
        full.finish();
        Intent result = shadowOf(full).getResultIntent();
        assertFalse(result.getBooleanExtra("videoMute", true));
        assertEquals(400, result.getIntExtra("videoPosition", -1));
        assertTrue(result.getBooleanExtra("videoPlaybackState", false));
    }

    /** A valid knuckle ball in Get Better shows the celebration, then its results. */
    @Test
    public void knuckleBallCelebration() throws Exception {
        TestSupport.nextDemoSample(context, SwingSample::isValidKick);
        kick(KickContext.GET_BETTER_NO_SPIN);
        // A valid knuckle ball in Get Better opens the celebration before the results, showing the
        // spin in rpm.
        assertTrue(shown() instanceof KickCelebrationFragment);
        KickData kick = savedKicks().get(0);
        assertEquals(String.valueOf(Math.round(kick.spinRate * 60)), text(R.id.spin_value));
        assertTrue(text(R.id.title).length() > 0);

        view(R.id.button).performClick();
        TestSupport.idle(1000);
        assertTrue(shown() instanceof KickResultsFragment);
        assertNotNull(panel(ResultsCoachNotesPanel.class));
    }

    /** The results button returns to kicking; the review mode has none. */
    @Test
    public void continueReturnsToKicking() throws Exception {
        kick(KickContext.KICK_IT);
        // The results button goes back to Kick It, where the ball is shown again.
        view(R.id.button).performClick();
        TestSupport.idle(500);
        assertFalse(shown() instanceof KickResultsFragment);
        assertNotNull(view(R.id.ball));

        activity.showFragment(KickResultsFragment.newInstance(KickContext.KICK_IT, savedKicks().get(0), true, false), true);
        TestSupport.idle(500);
        assertTrue(shown() instanceof KickResultsFragment);
        // Review mode, with true as the third argument, has no button, so view returns null.
        assertNull(view(R.id.button));
    }
}
