package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.lorvidex.internal.FirstKickTipsFragment2;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickContext;
import com.lorvidex.internal.KickItFragment;
import com.lorvidex.internal.KickResultsFragment;
import com.lorvidex.internal.RecordBookManager;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.VideoRecorder;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.stubs.StandInBall;
import com.lorvidex.smartball.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

/** The Kick It screen, from MainActivity where Kick It is the default screen. */
@RunWith(RobolectricTestRunner.class)
public class KickItTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private StandInBall ball;

    /** Starts the stand-ins and the main screen; with a paired ball the app connects to the stand-in ball. */
    private void startKickIt(boolean paired, boolean demo) throws Exception {
        SessionPrefs.setFlagSet("kick_it_tooltip");
        if (paired) {
            SessionPrefs.setPairedBallId(context, StandInBall.ADDRESS);
        }
        SessionPrefs.setDemoModeEnabled(demo);
        GlobalApp.lowBatteryWarningShown = false;
        StandIns.start();
        ball = StandInBall.start();
        activity = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
        TestSupport.idle(1000);
        TestSupport.nextDemoSample(context, kick -> true);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment shown() {
        return TestSupport.current(activity);
    }

    private void tapBall() {
        view(R.id.ball).performClick();
        TestSupport.idle(500);
    }

    /** Whether the latest dialog shows a text containing the given one. */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private List<KickData> savedKicks() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> RecordBookManager.getAllKicks(context)).get();
    }

    /**
     * Runs the kick screen for the given time (until the kick data came), then waits in small steps for
     * the results, which open after the kick is saved on a worker thread: the results screen's spin
     * animation makes idling there costly.
     */
    private void awaitResults(long millis) throws Exception {
        TestSupport.idle(millis);
        for (int i = 0; i < 1500 && !(shown() instanceof KickResultsFragment); i++) {
            Thread.sleep(20);
            TestSupport.idle(20);
        }
        assertTrue(shown() instanceof KickResultsFragment);
    }

    private void assertReady() {
        assertEquals(activity.getString(R.string.kickit_position_ball), text(R.id.header_text));
        assertEquals(View.GONE, view(R.id.cancel_button).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
                ((DrawerLayout) view(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
    }

    /** First-kick tips, armed and locked, the stand-in ball kicked, the kick analysed, saved and shown. */
    @Test
    public void kickWithTheBall() throws Exception {
        startKickIt(true, false);
        assertTrue(ball.isConnected());
        tapBall();
        assertTrue(shown() instanceof FirstKickTipsFragment2);
        for (int page = 0; page < 3; page++) {
            view(R.id.button).performClick();
            TestSupport.idle(500);
        }
        assertTrue(shown() instanceof KickItFragment);

        tapBall();
        assertEquals(activity.getString(R.string.kickit_ready_to_kick), text(R.id.header_text));
        assertEquals(View.VISIBLE, view(R.id.kick_arrow).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) view(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        // Frames every 16 ms of test time: the results screen animates this spin faster than
        // Robolectric's synchronous vsync can finish (see TestSupport.nextDemoSample).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        assertTrue(ball.kick(25, 8));
        awaitResults(3000);

        KickData kick = savedKicks().get(0);
        assertEquals(25, kick.speed, 2.5);
        assertEquals(8, kick.spinRate, 1.5);
        assertEquals(KickContext.KICK_IT, kick.kickContext);
        assertFalse(kick.isDemoKick);
    }

    /** A kick the analysis rejects, and a timeout, show the error dialog; the screen resets. */
    @Test
    public void failedKickAndTimeoutShowErrors() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt(true, false);
        tapBall();
        assertTrue(ball.kick(6, 0));
        TestSupport.waitFor(() -> dialogShows("(" + activity.getString(R.string.error) + " "));
        assertReady();

        ShadowDialog.getLatestDialog().dismiss();
        tapBall();
        TestSupport.idle(31000);
        assertTrue(dialogShows(activity.getString(R.string.kickit_timeout_error_msg)));
        assertReady();
        assertTrue(savedKicks().isEmpty());
    }

    /** The cancel button, or Back, cancels an armed kick and the screen is ready again. */
    @Test
    public void cancelArmedKick() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt(true, false);
        for (boolean back : new boolean[] {false, true}) {
            tapBall();
            assertEquals(activity.getString(R.string.kickit_ready_to_kick), text(R.id.header_text));
            if (back) {
                activity.onBackPressed();
            } else {
                view(R.id.cancel_button).performClick();
            }
            TestSupport.idle(1000);
            assertReady();
            assertTrue(shown() instanceof KickItFragment);
        }
        assertFalse(ball.kick(25, 8));
    }

    /** No paired ball (Bluetooth off, then on) and a paired ball out of reach each show their prompt. */
    @Test
    public void statesWithoutABall() throws Exception {
        startKickIt(false, false);
        ball.switchOff();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        assertEquals(activity.getString(R.string.no_ball_paired), text(R.id.centered_ball_text));
        tapBall();
        assertTrue(dialogShows(activity.getString(R.string.bluetooth_required_dialog_message)));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        tapBall();
        assertTrue(dialogShows(activity.getString(R.string.pairing_pair_now)));

        SessionPrefs.setPairedBallId(context, StandInBall.ADDRESS);
        TestSupport.idle(1000);
        assertEquals(activity.getString(R.string.connecting_to_ball), text(R.id.centered_ball_text));
        tapBall();
        assertTrue(dialogShows(activity.getString(R.string.error_ball_not_connected)));
    }

    /** A ball with too old firmware is refused. */
    @Test
    public void oldFirmwareIsRefused() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        SessionPrefs.setPairedBallId(context, StandInBall.ADDRESS);
        StandInBall.start().firmwareMinor = 4;
        startKickIt(true, false);
        assertTrue(dialogShows(activity.getString(R.string.ball_version_too_old)));
        assertEquals(activity.getString(R.string.connecting_to_ball), text(R.id.centered_ball_text));
    }

    /** A low battery shows its banner and, once per run, its dialog before the kick is armed. */
    @Test
    public void lowBatteryPromptOncePerRun() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        SessionPrefs.setPairedBallId(context, StandInBall.ADDRESS);
        StandInBall.start().battery = 5;
        startKickIt(true, false);
        TestSupport.idle(2000);
        assertEquals(View.VISIBLE, view(R.id.low_battery_layout).getVisibility());
        tapBall();
        assertTrue(dialogShows(activity.getString(R.string.low_battery_title)));
        assertEquals(activity.getString(R.string.kickit_ready_to_kick), text(R.id.header_text));
        view(R.id.cancel_button).performClick();
        TestSupport.idle(1000);
        ShadowDialog.getLatestDialog().dismiss();
        tapBall();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Touching the left half of the foot indicator stores the left foot; the saved kick carries it. */
    @Test
    public void footIndicatorStoresKickingFoot() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt(false, true);
        view(R.id.foot_indicator).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Foot.LEFT, SessionPrefs.getFootType(context));

        tapBall();
        awaitResults(7000);
        assertEquals(Foot.LEFT, savedKicks().get(0).foot);
    }

    /** In demo mode no ball is needed; a demo sample is analysed, shown and saved as a demo kick. */
    @Test
    public void demoModeKick() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt(false, true);
        assertEquals(View.VISIBLE, view(R.id.demo_notification).getVisibility());
        assertEquals(activity.getString(R.string.kickit_tap_ready), text(R.id.tap_ready_text));

        tapBall();
        awaitResults(7000);
        List<KickData> kicks = savedKicks();
        assertEquals(1, kicks.size());
        assertTrue(kicks.get(0).isDemoKick);
        assertTrue(kicks.get(0).speed > 0);
        assertEquals(KickContext.KICK_IT, kicks.get(0).kickContext);
    }

    /** With the camera toggled on in the menu, the trimmed clip of the kick is saved with it. */
    @Test
    public void kickVideoIsTrimmedAndSaved() throws Exception {
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt(false, true);
        shadowOf(activity).clickMenuItem(R.id.camera_toggle);
        assertTrue(SessionPrefs.isRecordingEnabled());

        tapBall();
        assertEquals(1, ((ViewGroup) view(R.id.camera_preview_box)).getChildCount());
        awaitResults(15000);
        KickData kick = savedKicks().get(0);
        assertNotNull(kick.videoPath);
        assertTrue(new File(kick.videoPath).exists());
        assertFalse(new File(VideoRecorder.RAW_VIDEO_PATH).exists());
        // Cut at keyframes out of the stand-in's 8 s recording.
        Track track = MovieCreator.build(kick.videoPath).getTracks().get(0);
        double seconds = track.getDuration() / (double) track.getTrackMetaData().getTimescale();
        assertTrue(seconds >= 1 && seconds < 8);
    }
}
