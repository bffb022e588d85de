package com.lorvidex.smartball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.internal.SampleKickSource;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part shared by StartApp and the tests: start activities the way Android does, look at screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper for the given time, delayed posts included. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper until the condition holds (work on background threads included), at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle(100);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app from its launcher activity and follows the activities it starts until one
     * starts no other; returns that one. Setup done earlier (stored preferences) decides the way.
     */
    public static Activity launch() {
        Activity activity = start(new Intent(Intent.ACTION_MAIN).setClassName(
                "com.lorvidex.smartball", "com.lorvidex.smartball.ui.LaunchActivity"));
        idle(2500);
        Intent next;
        while ((next = nextStarted(activity)) != null) {
            activity = start(next);
        }
        return activity;
    }

    /** Starts the app as a user who has finished setup (English) and registration: it opens on the main screen. */
    public static MainActivity launchMain() {
        SessionPrefs.setLanguage("en");
        SessionPrefs.setInitialSetupCompleted();
        SessionPrefs.setRegistrationCompleted();
        return (MainActivity) launch();
    }

    /** Taps the drawer entry with the given title. */
    public static void openDrawerEntry(MainActivity activity, int titleRes) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        String title = activity.getString(titleRes);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (title.equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
                idle(500);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** The fragment shown in the main screen's container. */
    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Moves the demo kicks on to the next one that matches and spins below 150 rpm. Faster spins
     * animate in frames shorter than Robolectric's vsync, and its synchronous vsync then never
     * lets the looper return.
     */
    public static void nextDemoSample(Context context, java.util.function.Predicate<KickData> wanted) {
        for (int i = 0; i < 9; i++) {
            KickData kick = SampleKickSource.getRandomSample(context);
            if (kick.spinRate * 60 < 150 && wanted.test(kick)) {
                return;
            }
            SampleKickSource.advanceSample();
        }
        throw new AssertionError("no such demo kick");
    }

    /**
     * Demo mode must be on: taps the ball of the kick screen that is showing and waits until the
     * kick has been analysed and the screen after it (results, celebration) is shown.
     */
    public static Fragment demoKick(MainActivity activity) {
        nextDemoSample(activity, kick -> true);
        Fragment before = current(activity);
        waitFor(() -> activity.findViewById(R.id.ball) != null && activity.findViewById(R.id.ball).isShown());
        activity.findViewById(R.id.ball).performClick();
        waitFor(() -> current(activity) != before);
        idle(500);
        return current(activity);
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of all shown text views of an activity's window, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The record book helper is a process-wide singleton: after a test, drop it so the next test opens its own app's database. */
    public static void dropDatabase() throws Exception {
        java.lang.reflect.Field instance = com.lorvidex.internal.RecordBookDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((com.lorvidex.internal.RecordBookDbHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /** The shown text view of an activity's window with exactly this text, or null. */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the call on a worker thread, as the app reaches the record book (it refuses the UI thread). */
    public static <T> T worker(java.util.concurrent.Callable<T> call) throws Exception {
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /** Draws an activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
