package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.lorvidex.internal.Foot;
import com.lorvidex.internal.KickResultsFragment;
import com.lorvidex.internal.RecordBookDbHelper;
import com.lorvidex.internal.RecordBookManager;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.VideoRecorder;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Issue 5: the Kick It screen (jobs 1-7), from MainActivity where Kick It is the default screen. */
@RunWith(RobolectricTestRunner.class)
public class Issue5KickItTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        SessionPrefs.setFlagSet("kick_it_tooltip");
    }

    /** The record book helper is a process-wide singleton; each test gets the database of its own app. */
    @After
    public void dropDatabase() throws Exception {
        Field instance = RecordBookDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((RecordBookDbHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    private void startKickIt() {
        activity = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private List<KickData> savedKicks() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> RecordBookManager.getAllKicks(context)).get();
    }

    /** The kick is saved on a worker thread and the results open from there. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            TestSupport.idle(20);
        }
        assertTrue(condition.call());
    }

    private void demoKick() throws Exception {
        view(R.id.ball).performClick();
        TestSupport.idle(14000);
        waitFor(() -> shown() instanceof KickResultsFragment);
    }

    /** Job 5: touching the left half of the foot indicator stores the left foot; the saved kick carries it. */
    @Test
    public void footIndicatorStoresKickingFoot() throws Exception {
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt();
        View foot = view(R.id.foot_indicator);
        foot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Foot.LEFT, SessionPrefs.getFootType(context));

        demoKick();
        assertEquals(Foot.LEFT, savedKicks().get(0).foot);

        foot = view(R.id.foot_indicator);
        foot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, foot.getWidth() - 1, 1, 0));
        assertEquals(Foot.RIGHT, SessionPrefs.getFootType(context));
    }

    /** Job 6: in demo mode no ball is needed; a demo sample is analysed, shown and saved as a demo kick. */
    @Test
    public void demoModeKick() throws Exception {
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt();
        assertEquals(View.VISIBLE, view(R.id.demo_notification).getVisibility());
        assertEquals(activity.getString(R.string.kickit_tap_ready), text(R.id.tap_ready_text));

        demoKick();
        List<KickData> kicks = savedKicks();
        assertEquals(1, kicks.size());
        assertTrue(kicks.get(0).isDemoKick);
        assertTrue(kicks.get(0).speed > 0);
        assertEquals(com.lorvidex.internal.KickContext.KICK_IT, kicks.get(0).kickContext);
    }

    /** Job 7: with the camera toggled on in the menu, the trimmed clip of the kick is saved with it. */
    @Test
    public void kickVideoIsTrimmedAndSaved() throws Exception {
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        startKickIt();
        shadowOf(activity).clickMenuItem(R.id.camera_toggle);
        assertTrue(SessionPrefs.isRecordingEnabled());

        view(R.id.ball).performClick();
        TestSupport.idle(1000);
        assertEquals(1, ((android.view.ViewGroup) view(R.id.camera_preview_box)).getChildCount());
        demoKick();

        KickData kick = savedKicks().get(0);
        assertNotNull(kick.videoPath);
        File clip = new File(kick.videoPath);
        assertTrue(clip.exists());
        assertFalse(new File(VideoRecorder.RAW_VIDEO_PATH).exists());
        // Cut at keyframes out of the stand-in's 8 s recording.
        Track track = MovieCreator.build(kick.videoPath).getTracks().get(0);
        double seconds = track.getDuration() / (double) track.getTrackMetaData().getTimescale();
        assertTrue(seconds >= 1 && seconds < 8);
    }
}
