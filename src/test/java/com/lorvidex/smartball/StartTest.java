package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.internal.HelpFragment;
import com.lorvidex.internal.KickItFragment;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.ui.LaunchActivity;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.SetupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The app's start, the splash's routing and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Read when the test instance is built, before any test body runs, so restoreLocale can undo a
     * language that a test set.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void appStartInstallsCrashReportingAndAppliesTheStoredLanguage() {
        // onCreate is called again after the language is stored, so the handler and locale checks
        // see what this call did.
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        SessionPrefs.setLanguage("de");
        app.onCreate();
        assertSame(app, GlobalApp.getInstance());
        assertSame(app, GlobalApp.getContext());
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Starts the splash and fixes its delay: after 1800 ms it must have started nothing, and 300
     * ms later it must have started the next screen and be finishing.
     */
    private Class<?> splashOpens() {
        Activity splash = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        TestSupport.idle(1800);
        assertNull(TestSupport.nextStarted(splash));
        TestSupport.idle(300);
        Intent next = TestSupport.nextStarted(splash);
        assertTrue(splash.isFinishing());
        return classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails instead of having to
            // declare a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashRoutesBySetupRegistrationAndDeviceSupport() throws Exception {
        // The checks run in order, one case each: BLE without setup opens setup, setup done but
        // unregistered still opens setup, BLE turned off opens the main screen even unregistered,
        // and BLE back on with registration done opens the main screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertEquals(SetupActivity.class, splashOpens());
        SessionPrefs.setInitialSetupCompleted();
        assertEquals(SetupActivity.class, splashOpens());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals(MainActivity.class, splashOpens());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SessionPrefs.setRegistrationCompleted();
        assertEquals(MainActivity.class, splashOpens());
    }

    @Test
    public void mainScreenListsTheScreensAndBackReturnsToKickIt() {
        MainActivity main = TestSupport.launchMain();
        assertTrue(TestSupport.current(main) instanceof KickItFragment);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Order matters, because each title is compared with the adapter item at the same index.
        int[] entries = {R.string.kick_it, R.string.get_better, R.string.challenges, R.string.record_book,
                R.string.settings, R.string.help, R.string.demo_mode};
        assertEquals(entries.length, drawer.getAdapter().getCount());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(main.getString(entries[i]), drawer.getAdapter().getItem(i));
        }

        TestSupport.openDrawerEntry(main, R.string.help);
        assertTrue(TestSupport.current(main) instanceof HelpFragment);
        // The toolbar's first child is taken to be the title view.
        assertEquals(main.getString(R.string.help), ((TextView) main.getToolbar().getChildAt(0)).getText().toString());
        main.onBackPressed();
        // Gives the fragment transaction that Back starts time to run.
        TestSupport.idle(500);
        assertTrue(TestSupport.current(main) instanceof KickItFragment);
    }
}
