/*
 * Drives SetupActivity's profile form under Robolectric: setup picks English, then waits until the
 * profile page is shown with countries in its spinner. Tests fill the form, submit it and poll
 * with await while requests run on background threads, then check the next page, the error text or
 * SessionPrefs. shown, spinner and error look up the current fragment on each call, so they follow
 * page changes and never hold views from an earlier page.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvidex.internal.AccountService;
import com.lorvidex.internal.Environment2;
import com.lorvidex.internal.ProfileFragment;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SetupChargingFragment;
import com.lorvidex.internal.SubscriptionModel;
import com.lorvidex.smartball.ui.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Registration in setup against the stand-in registration server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private SetupActivity activity;

    @Before
    public void openProfile() throws Exception {
        // StandIns.start() runs before the activity launches; the language is then chosen by
        // clicking the view that holds the English label.
        StandIns.start();
        activity = (SetupActivity) TestSupport.start(
                new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class));
        ((View) TestSupport.find(activity, "English").getParent()).performClick();
        TestSupport.idle(500);
        // The countries come from the master data call.
        await(() -> shown() instanceof ProfileFragment && spinner().getCount() > 0);
    }

    @Test
    public void goodFormRegistersAndShowsChargingPages() throws Exception {
        // nanoTime gives an address no earlier submission used.
        String email = "new" + System.nanoTime() + "@example.com";
        fill("Alex", email, "1990-01-31");
        await(() -> shown() instanceof SetupChargingFragment);
        assertTrue(SessionPrefs.isRegistrationCompleted());
        assertEquals("Alex", SessionPrefs.getUserName());
    }

    @Test
    public void faultyFormShowsTheMessage() throws Exception {
        // An empty email yields the mandatory message and no page change.
        fill("Alex", "", "1990-01-31");
        await(() -> error().getText().length() > 0);
        assertEquals("Email is mandatory.", error().getText().toString());

        String email = "taken" + System.nanoTime() + "@example.com";
        // An account with the same address is created beforehand through AccountService, so the
        // form's submit meets an existing email; the empty date also makes fill tick the minimum
        // age box.
        SubscriptionModel earlier = new SubscriptionModel();
        earlier.setEmail(email);
        earlier.setCountryOfSite("DE");
        earlier.setMinAgeConfirmation("Y");
        new AccountService(Environment2.PRODUCTION).createSubscription("test", earlier);
        fill("Alex", email, "");
        await(() -> error().getText().length() > 0);
        assertEquals("An account with this email already exists.", error().getText().toString());
        // Neither error completes registration or leaves the profile page.
        assertFalse(SessionPrefs.isRegistrationCompleted());
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void chosenCountryAndDropDownAreReadable() {
        // 4.5 is the WCAG contrast ratio for normal text; the chosen country is measured against
        // the nearest solid background, and a dropdown item against the popup's gradient colour.
        spinner().setSelection(0);
        TestSupport.idle(100);
        int chosen = ((TextView) spinner().getSelectedView()).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(chosen, behind(spinner())) >= 4.5);
        int item = ((TextView) spinner().getAdapter().getDropDownView(0, null, spinner())).getCurrentTextColor();
        int popup = ((GradientDrawable) spinner().getPopupBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(item, popup) >= 4.5);
    }

    /** The solid colour a view is drawn on: its own background's or the nearest one behind it. */
    private static int behind(View view) {
        // Walks up the parents until one has a ColorDrawable background; it needs such an ancestor
        // to exist.
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private void fill(String name, String email, String dateOfBirth) {
        // The minimum age box is ticked only when no date of birth is given, and the first country
        // is always picked.
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.profile_name)).setText(name);
        ((EditText) form.findViewById(R.id.profile_email)).setText(email);
        ((EditText) form.findViewById(R.id.profile_date_of_birth)).setText(dateOfBirth);
        ((CheckBox) form.findViewById(R.id.profile_min_age)).setChecked(dateOfBirth.isEmpty());
        spinner().setSelection(0);
        form.findViewById(R.id.profile_submit).performClick();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Spinner spinner() {
        return (Spinner) shown().getView().findViewById(R.id.profile_country);
    }

    private TextView error() {
        return (TextView) shown().getView().findViewById(R.id.profile_error);
    }

    /** Lets the requests' background threads work and their results reach the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 20 ms sleep plus 20 ms of main-looper idling, about 20 s in all;
        // the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestSupport.idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

}
