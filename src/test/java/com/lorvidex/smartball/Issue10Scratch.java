package com.lorvidex.smartball;

import static org.robolectric.Shadows.shadowOf;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Issue10Scratch {
    @Test
    public void t() throws Exception {
        StandIns.start();
        java.io.File STORAGE = new java.io.File(System.getProperty("java.io.tmpdir"), "smartball-storage-" + ProcessHandle.current().pid());
        STORAGE.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        org.robolectric.shadows.util.DataSource.setFileDescriptorTransform((fd, offset) -> "video");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(org.robolectric.shadows.util.DataSource.toDataSource("video"), 0, b);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(org.robolectric.shadows.util.DataSource.toDataSource("video"), 1000000, b);
        SessionPrefs.setDemoModeEnabled(true);
        SessionPrefs.setFlagSet("kick_it_tooltip");
        SessionPrefs.setFlagSet("kick_it_first_kick_tips");
        MainActivity activity = TestSupport.launchMain();
        System.out.println("XXX " + TestSupport.current(activity) + " " + TestSupport.visibleTexts(activity));
        shadowOf(activity).clickMenuItem(R.id.camera_toggle);
        System.out.println("XXX rec " + SessionPrefs.isRecordingEnabled() + " ball " + activity.findViewById(R.id.ball));
        activity.findViewById(R.id.ball).performClick();
        long t = System.currentTimeMillis();
        TestSupport.idle(12000);
        System.out.println("XXX " + (System.currentTimeMillis() - t) + " " + TestSupport.current(activity) + " " + TestSupport.visibleTexts(activity));
        for (int i = 0; i < 200 && !(TestSupport.current(activity) instanceof com.lorvidex.internal.KickResultsFragment); i++) { Thread.sleep(10); long u = System.currentTimeMillis(); TestSupport.idle(50); if (i % 20 == 0) System.out.println("XXX it " + i + " " + (System.currentTimeMillis() - u) + " " + TestSupport.visibleTexts(activity)); }
        System.out.println("XXX " + (System.currentTimeMillis() - t) + " " + TestSupport.current(activity) + " " + TestSupport.visibleTexts(activity));
    }
}
