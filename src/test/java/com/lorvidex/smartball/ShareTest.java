package com.lorvidex.smartball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.lorvidex.internal.KickResultsFragment;
import com.lorvidex.internal.SampleKickSource;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.ShareResultsDialog;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.base.FullScreenVideoPlayerActivity;
import com.lorvidex.smartball.ui.share.VideoFrameSelectorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/** Sharing a kick from the results screen's share menu, on a demo kick filmed by the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** As on a device, the public Movies and Pictures directories lie under the external storage and stay put. */

    private MainActivity activity;
    private ShareResultsDialog dialog;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The host's part: Robolectric keeps the public directories apart from the external storage.
        // MediaMetadataRetriever's shadow gives frames only when registered: every video opened shows a green
        // frame at 0 ms and a red one at 1000 ms (the end of the kick's 1 s clip, as StandIns' MediaPlayer reports).
        DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), 0, frame(Color.GREEN));
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("video"), 1000000, frame(Color.RED));
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_tooltip");
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        // Robolectric's frame clock runs away on an animation faster than a frame: kick a demo sample that
        // spins under 150 rpm, whose spin animation is slow.
        while (SampleKickSource.getRandomSample(RuntimeEnvironment.getApplication()).spinRate * 60 >= 150) {
            SampleKickSource.advanceSample();
        }
        activity = TestSupport.launchMain();
        shadowOf(activity).clickMenuItem(R.id.camera_toggle);
        activity.findViewById(R.id.ball).performClick();
        TestSupport.idle(12000);
        waitFor(() -> TestSupport.current(activity) instanceof KickResultsFragment);
        TestSupport.idle(1000);
        shadowOf(activity).clickMenuItem(R.id.kick_results_share);
        TestSupport.idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareResultsDialog) {
                dialog = (ShareResultsDialog) f;
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dropDatabase();
    }

    private static Bitmap frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            TestSupport.idle(50);
        }
        assertTrue(condition.call());
    }

    private View view(int id) {
        return dialog.getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        TestSupport.idle(100);
    }

    /** The toolbar's Next / Done / Share. */
    private void done() {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.done, 0);
        TestSupport.idle(100);
    }

    private void back() {
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        TestSupport.idle(100);
    }

    private VideoFrameSelectorView selector() {
        return (VideoFrameSelectorView) view(R.id.frame_selector_view);
    }

    /** Waits for the frame picker's preview to show the frame of the given colour. */
    private void preview(int color) throws Exception {
        ImageView preview = (ImageView) view(R.id.current_frame_view);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0) == color);
    }

    /** The file sent through the chooser: a content Uri of the app's FileProvider that the receiver may read. */
    private Uri sent(String type) {
        Intent send = TestSupport.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lorvidex.smartball.fileprovider", uri.getAuthority());
        return uri;
    }

    private Bitmap sentImage() throws Exception {
        return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(sent("image/*")));
    }

    /** The card and its rule: one or two stats make the card, whole and with the spin picture, sent as a JPEG; none or three give their messages. */
    @Test
    public void shareImageCard() throws Exception {
        done();
        assertEquals(activity.getString(R.string.share_must_select_at_least_one), ShadowToast.getTextOfLatestToast());
        click(R.id.share_option_ball_strike);
        click(R.id.share_option_ball_spin);
        click(R.id.share_option_flight_path);
        done();
        assertEquals(activity.getString(R.string.share_over_max_selection, 2), ShadowToast.getTextOfLatestToast());
        click(R.id.share_option_flight_path);
        done();
        assertEquals(View.VISIBLE, view(R.id.share_img_double_strike_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.share_img_double_ball_spin_container).getVisibility());
        assertNotNull(((ImageView) view(R.id.share_img_double_ball_spin_imageview)).getDrawable());
        View card = view(R.id.share_img_root);
        ViewGroup row = (ViewGroup) view(R.id.share_img_stat_row);
        for (int i = 0; i < row.getChildCount(); i++) {
            int right = row.getChildAt(i).getRight();
            for (View v = row; v != card; v = (View) v.getParent()) {
                right += v.getLeft();
            }
            assertTrue(row.getChildAt(i).getVisibility() != View.VISIBLE || right <= card.getWidth());
        }
        done();
        assertEquals(620, sentImage().getWidth());
    }

    /** The range (the trimmer starts on the first 6 s, here the whole second) is cut to its end, then sent; not before. */
    @Test
    public void shareTrimmedVideo() throws Exception {
        click(R.id.full_video_button);
        done();
        assertArrayEquals(new int[]{0, 1000}, selector().getSelectedRange());
        // Hold the dialog's worker so the cut is still running when Share is pressed.
        Field worker = ShareResultsDialog.class.getDeclaredField("executor");
        worker.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        ((ExecutorService) worker.get(dialog)).submit(() -> { hold.await(); return null; });
        done();
        done();
        assertEquals(activity.getString(R.string.share_trim_video_not_ready_warning), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(activity));
        hold.countDown();
        // The worker's next task runs once the cut has posted its end to the main thread.
        ((ExecutorService) worker.get(dialog)).submit(() -> null).get();
        waitFor(() -> view(R.id.share_send_whole_video_play_button).getVisibility() == View.VISIBLE);
        done();
        Uri uri = sent("video/mp4");
        File clip = new File(StandIns.STORAGE, "Movies/" + uri.getLastPathSegment());
        Track track = MovieCreator.build(clip.getPath()).getTracks().get(0);
        double seconds = track.getDuration() / (double) track.getTrackMetaData().getTimescale();
        assertEquals(1.0, seconds, 0.05);
    }

    /** Pick the frame at the video's end; the card shows it and is sent. */
    @Test
    public void shareSnapshot() throws Exception {
        click(R.id.full_video_button);
        click(R.id.share_video_option_shapshot);
        done();
        preview(Color.GREEN);
        selector().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 1, 0));
        selector().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        preview(Color.RED);
        done();
        Bitmap card = ((BitmapDrawable) ((ImageView) view(R.id.share_img_single_view)).getDrawable()).getBitmap();
        assertEquals(Color.RED, card.getPixel(0, 0));
        done();
        assertEquals(620, sentImage().getWidth());
    }

    /** A mode switch starts the range afresh: the trimmer doesn't take over the frame picked before. */
    @Test
    public void modeSwitchResetsRange() throws Exception {
        click(R.id.full_video_button);
        click(R.id.share_video_option_shapshot);
        done();
        selector().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 1, 0));
        back();
        click(R.id.share_video_option_full);
        done();
        assertArrayEquals(new int[]{0, 1000}, selector().getSelectedRange());
    }

    /** A player app gets the kick's video as a readable content Uri; with none, it plays in the app's full-screen player. */
    @Test
    public void playVideo() throws Exception {
        click(R.id.full_video_button);
        click(R.id.share_play_layout);
        Intent view = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.share_play_layout);
        Intent play = TestSupport.nextStarted(activity);
        assertEquals(FullScreenVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(new File(play.getStringExtra("videoPath")).exists());
        Activity player = TestSupport.start(play);
        assertTrue(TestSupport.visibleTexts(player).contains(activity.getString(R.string.video)));
    }
}
