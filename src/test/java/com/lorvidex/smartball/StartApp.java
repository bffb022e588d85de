package com.lorvidex.smartball;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way the launcher does (run with: mvn test -Dtest=StartApp). It does the host's
 * part only: starts the stand-ins, launches the launcher activity from the manifest, runs the looper,
 * follows each activity the app starts, saves a PNG of each screen and prints its visible texts.
 * Not a test by name: Surefire runs it only when asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIns.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Intent intent = new Intent(launch).setClassName(info.activityInfo.packageName, info.activityInfo.name);
        int screen = 0;
        while (intent != null) {
            Activity activity = TestSupport.start(intent);
            File png = new File("target/screens/" + (++screen) + "-" + activity.getClass().getSimpleName() + ".png");
            TestSupport.savePng(activity, png);
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
            for (String text : TestSupport.visibleTexts(activity)) {
                System.out.println("   " + text);
            }
            TestSupport.idle(3000);
            intent = TestSupport.nextStarted(activity);
        }
    }
}
