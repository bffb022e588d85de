/*
 * Walks SetupActivity's first-run flow and MainActivity's drawer in Robolectric. What each start
 * shows is decided by SessionPrefs: a stored language skips the language screen, a completed
 * registration sends the language pick to the charging pages, and a completed setup makes a new
 * language wait for confirmation in a dialog. Each test begins with StandIns.start() and reads the
 * shown fragment from R.id.fragment_container.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.internal.BallChargingHelpFragment;
import com.lorvidex.internal.HelpFragment;
import com.lorvidex.internal.KickSetupMetricFragment;
import com.lorvidex.internal.LanguageFragment;
import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.ProfileFragment;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SetupChargingFragment;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Setup: language pick, charging pages in setup, Help from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void languagePickStoresAndAppliesItThenShowsProfile() {
        SetupActivity activity = startSetup();
        // The device language (English) carries the check mark.
        assertTrue(((ViewGroup) TestSupport.find(activity, "English").getParent()).getChildAt(0) instanceof ImageView);

        ((View) TestSupport.find(activity, "Deutsch").getParent()).performClick();
        // The click goes to the row holding the label, not the label itself. The idle lets the
        // fragment change and the configuration update run.
        TestSupport.idle(500);

        // The pick is stored, set as the default Locale and applied to the activity's
        // configuration, and German switches the unit to metric.
        assertEquals("de", SessionPrefs.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(MeasureUnit.METRIC, SessionPrefs.getMeasureUnit(activity));
        assertTrue(shown(activity) instanceof ProfileFragment);
        // The registration form speaks German.
        assertNotNull(TestSupport.find(activity, "Registrieren"));

        // A later start before registration skips the language screen.
        SetupActivity again = startSetup();
        // A second start with a stored language and no registration opens the profile form
        // directly.
        assertTrue(shown(again) instanceof ProfileFragment);
    }

    @Test
    public void backFromTheFormAfterARestartShowsTheLanguages() {
        // A language stored from a previous run, with no registration yet, makes the start open
        // the form.
        SessionPrefs.setLanguage("de");
        SetupActivity activity = startSetup();
        assertTrue(shown(activity) instanceof ProfileFragment);

        activity.onBackPressed();
        TestSupport.idle(500);
        // Back from the form shows the languages, even though this start skipped them.
        assertTrue(shown(activity) instanceof LanguageFragment);
        assertNotNull(TestSupport.find(activity, "Deutsch"));
    }

    @Test
    public void registeredUserGoesFromTheLanguagesToTheChargingPages() {
        SessionPrefs.setLanguage("en");
        // A completed registration changes where a language pick leads: to the charging pages
        // instead of the profile form.
        SessionPrefs.setRegistrationCompleted();
        SetupActivity activity = startSetup();

        ((View) TestSupport.find(activity, "English").getParent()).performClick();
        TestSupport.idle(500);
        assertTrue(shown(activity) instanceof SetupChargingFragment);
    }

    @Test
    public void lastChargingPageCompletesSetupAndOpensMain() {
        SetupActivity activity = startSetup();
        // Opens the charging pages directly, without going through the language screen first.
        activity.showFragment(SetupChargingFragment.newInstance(), true);
        TestSupport.idle(500);
        View page = shown(activity).getView();
        View button = page.findViewById(R.id.button);
        // The button is hidden, either invisible or gone, until the pager reaches index 4.
        assertTrue(button.getVisibility() != View.VISIBLE);

        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(4);
        TestSupport.idle(500);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The click marks the initial setup complete, starts MainActivity and finishes
        // SetupActivity.
        button.performClick();

        assertTrue(SessionPrefs.isInitialSetupCompleted());
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpFromTheDrawerShowsItsPages() {
        // A metric unit is stored before launch, so Help's kick setup later opens the metric
        // pages.
        SessionPrefs.setMeasureUnit(RuntimeEnvironment.getApplication(), MeasureUnit.METRIC);
        MainActivity activity = (MainActivity) TestSupport.start(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Drawer items are compared as strings, and the item labelled Help is clicked by position
        // with no view.
        for (int i = 0; i < drawer.getCount(); i++) {
            if ("Help".equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(null, i, i);
            }
        }
        TestSupport.idle(500);
        assertTrue(shown(activity) instanceof HelpFragment);

        shown(activity).getView().findViewById(R.id.ball_charging).performClick();
        TestSupport.idle(500);
        assertTrue(shown(activity) instanceof BallChargingHelpFragment);
        // Ball charging help has four pages. Its first step text is shown, and the toolbar's first
        // child carries its title.
        assertEquals(4, ((ViewPager) shown(activity).getView().findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(TestSupport.find(activity, activity.getString(R.string.help_bc_step_1)));
        assertEquals(activity.getString(R.string.ball_charging),
                ((TextView) activity.getToolbar().getChildAt(0)).getText().toString());

        // Kick setup follows the unit: metric users get the metric pages.
        activity.onBackPressed();
        // Back returns to Help, whose kick setup entry is then opened.
        TestSupport.idle(500);
        shown(activity).getView().findViewById(R.id.kick_setup).performClick();
        TestSupport.idle(500);
        assertTrue(shown(activity) instanceof KickSetupMetricFragment);
    }

    @Test
    public void afterSetupAnotherLanguageWaitsForConfirmation() {
        // With setup completed, a language pick no longer applies at once.
        SessionPrefs.setLanguage("en");
        SessionPrefs.setInitialSetupCompleted();
        MainActivity activity = (MainActivity) TestSupport.start(
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final String[] picked = new String[1];
        // The added LanguageFragment gets a callback that records the picked code, so the test can
        // check what was passed on.
        activity.addFragment(LanguageFragment.newInstance(code -> picked[0] = code), true);
        TestSupport.idle(500);

        ((View) TestSupport.find(activity, "Italiano").getParent()).performClick();
        // The pick opens a confirmation dialog. Its negative button closes it and leaves the
        // stored language unchanged.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("en", SessionPrefs.getLanguage());

        ((View) TestSupport.find(activity, "Italiano").getParent()).performClick();
        // The positive button stores "it" and hands the same code to the callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        assertEquals("it", SessionPrefs.getLanguage());
        assertEquals("it", picked[0]);
        // Units chosen before stay after setup.
        assertEquals(MeasureUnit.IMPERIAL, SessionPrefs.getMeasureUnit(activity));
    }

    private static SetupActivity startSetup() {
        // Starts SetupActivity with an explicit intent. The cast fails if TestSupport.start
        // returns another activity.
        return (SetupActivity) TestSupport.start(
                new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class));
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity activity) {
        // Only the fragment in the container is seen; fragments added elsewhere are not.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
