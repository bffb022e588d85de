package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.internal.LanguageFragment;
import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.ScanFilterBuilder;
import com.lorvidex.internal.ScanRecord;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SettingsFragment;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;
import com.lorvidex.smartball.provider.bluetooth.ScanFilterCompat;
import com.lorvidex.smartball.provider.bluetooth.ScanResultCompat;
import com.lorvidex.smartball.stubs.StandInBall;
import com.lorvidex.smartball.ui.MainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The ball (pairing, Bluetooth, Settings, forgetting, firmware, the connection), with the stand-in ball, from MainActivity and Settings in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BallTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private StandInBall ball;

    private void start(boolean paired) throws Exception {
        SessionPrefs.setLanguage("en"); // chosen during setup
        if (paired) {
            SessionPrefs.setPairedBallId(context, StandInBall.ADDRESS);
        }
        StandIns.start();
        ball = StandInBall.start();
    }

    private View openSettings() {
        activity = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        // One second lets the fragment transaction run before the check.
        TestSupport.idle(1000);
        assertTrue(shown() instanceof SettingsFragment);
        return shown().getView();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle(100);
    }

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, which lets tests assert with assertNull that
        // a dialog has closed.
        return fragment == null ? null : fragment.getDialog();
    }

    private void click(Dialog dialog, int id, long idle) {
        dialog.findViewById(id).performClick();
        TestSupport.idle(idle);
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // The message is the first child of the dialog's scroll view; the units dialog below reads
        // its choices from the same spot.
        return ((TextView) ((ViewGroup) dialog.findViewById(R.id.dialog_scrollview)).getChildAt(0)).getText().toString();
    }

    // ------------------------------------------------------------------ pairing

    @Test
    public void pairsTheBallFoundNearby() throws Exception {
        start(false);
        openSettings();
        assertEquals(context.getString(R.string.settings_no_paired_ball), text(R.id.battery_level));

        click(R.id.pair_a_ball);
        click(dialog("BallPairingDialog"), R.id.dialog_button_positive, 2000);

        assertNull(dialog("BallPairingDialog"));
        assertEquals(StandInBall.ADDRESS, SessionPrefs.getPairedBallId(context));
        assertTrue(ball.isConnected());
        assertEquals(context.getString(R.string.paired), text(R.id.ball_pair_title));
        assertEquals(context.getString(R.string.settings_ball_id, StandInBall.ADDRESS), text(R.id.ball_pair_descrip));
        assertEquals("80%", text(R.id.battery_level));
    }

    @Test
    public void noBallFoundOffersTryAgain() throws Exception {
        start(false);
        ball.switchOff();
        openSettings();
        click(R.id.pair_a_ball);
        Dialog pairing = dialog("BallPairingDialog");
        // Eleven seconds with the ball switched off let the search end without a result.
        click(pairing, R.id.dialog_button_positive, 11000);

        assertEquals(context.getString(R.string.pairing_no_ball_found), dialogText(pairing, R.id.text));
        assertEquals(context.getString(R.string.try_again), dialogText(pairing, R.id.dialog_button_positive));
        // Once the search has failed, the spinner is hidden and the positive button reads Try
        // again.
        assertEquals(View.GONE, pairing.findViewById(R.id.loading_indicator).getVisibility());
        assertNull(SessionPrefs.getPairedBallId(context));

        ball.switchOn();
        // With the ball on again, the same button starts a new search, which now pairs.
        click(pairing, R.id.dialog_button_positive, 2000);
        assertEquals(StandInBall.ADDRESS, SessionPrefs.getPairedBallId(context));
    }

    @Test
    public void cancelStopsTheSearch() throws Exception {
        start(false);
        ball.switchOff();
        openSettings();
        click(R.id.pair_a_ball);
        Dialog pairing = dialog("BallPairingDialog");
        // One second into the search, the positive button has turned into Cancel.
        click(pairing, R.id.dialog_button_positive, 1000);
        assertEquals(context.getString(R.string.cancel), dialogText(pairing, R.id.dialog_button_positive));

        click(pairing, R.id.dialog_button_positive, 100);
        // The ball is switched on only after Cancel; if the search were still running, two more
        // seconds would pair it.
        ball.switchOn();
        TestSupport.idle(2000);

        assertNull(dialog("BallPairingDialog"));
        assertFalse(ball.isConnected());
        assertNull(SessionPrefs.getPairedBallId(context));
    }

    /** An advertiser without the ball's service is not a ball. */
    @Test
    public void otherDevicesAreNotPaired() throws Exception {
        start(false);
        ball.switchOff();
        android.bluetooth.le.BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // An advertiser at another address, with a null scan record, so it carries no service
        // UUID.
        shadowOf(scanner).addScanResult(new android.bluetooth.le.ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66"), null, -40, 0));
        openSettings();
        click(R.id.pair_a_ball);
        // Even with this device in range, the search ends with no ball found.
        click(dialog("BallPairingDialog"), R.id.dialog_button_positive, 11000);

        assertEquals(context.getString(R.string.pairing_no_ball_found), dialogText(dialog("BallPairingDialog"), R.id.text));
        assertNull(SessionPrefs.getPairedBallId(context));
    }

    // ------------------------------------------------------------------ Bluetooth off

    @Test
    public void bluetoothRequiredDialogTurnsItOnAndPairs() throws Exception {
        start(false);
        // With the adapter off, tapping Pair shows the Bluetooth-required dialog before the
        // pairing dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openSettings();
        click(R.id.pair_a_ball);

        Dialog required = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.bluetooth_required_dialog_message), message(required));
        // Its positive button turns the adapter on and then opens the pairing dialog.
        click(required, R.id.dialog_button_positive, 100);

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(dialog("BallPairingDialog"), R.id.dialog_button_positive, 2000);
        assertEquals(StandInBall.ADDRESS, SessionPrefs.getPairedBallId(context));
    }

    // ------------------------------------------------------------------ Settings

    @Test
    public void settingsShowTheBallAndStoreTheUnit() throws Exception {
        start(true);
        openSettings();
        assertEquals(context.getString(R.string.settings_ball_id, StandInBall.ADDRESS), text(R.id.ball_pair_descrip));
        assertEquals("80%", text(R.id.battery_level));
        assertEquals(context.getString(R.string.up_to_date), text(R.id.firmware));
        // Imperial is the unit before any choice is stored; 1.0 is the app version the test build
        // reports.
        assertEquals(context.getString(R.string.imperial), text(R.id.unit_of_measure_text));
        assertEquals("1.0", text(R.id.app_version));

        // Charging shows the animation, from the next status the Settings screen asks for.
        ball.onCharger = true;
        ball.charging = true;
        // Five seconds give time for the next status request to bring the charging state.
        TestSupport.idle(5000);
        ImageView icon = (ImageView) activity.findViewById(R.id.battery_charging_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.getDrawable() instanceof AnimationDrawable);
        // While charging, the animated icon takes the place of the percentage.
        assertEquals(View.GONE, activity.findViewById(R.id.battery_level).getVisibility());

        click(R.id.unit_of_measure);
        Dialog units = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) units.findViewById(R.id.dialog_scrollview)).getChildAt(0)).getChildAt(1).performClick();
        click(units, R.id.dialog_button_positive, 100);
        assertEquals(MeasureUnit.METRIC, SessionPrefs.getMeasureUnit(context));
        assertEquals(context.getString(R.string.metric), text(R.id.unit_of_measure_text));

        click(R.id.privacy_policy);
        Intent browser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The privacy policy row starts a VIEW intent that carries a URI.
        assertNotNull(browser.getData());

        click(R.id.language);
        assertTrue(shown() instanceof LanguageFragment);
    }

    /** Settings, Language, Deutsch: the main screen restarts and restores Settings before it binds the service again. */
    @Test
    public void settingsOpenBeforeTheServiceIsBound() throws Exception {
        start(true);
        // Sets the kick_it_tooltip flag before the activity starts.
        SessionPrefs.setFlagSet("kick_it_tooltip");
        openSettings();
        // Keeps Robolectric's controller for the activity so that, after the language change
        // recreates it, main.get() returns the new instance.
        ActivityController<?> main = ReflectionHelpers.getField(shadowOf(activity), "controller");
        click(R.id.language);
        ((View) TestSupport.find(activity, "Deutsch").getParent()).performClick();
        TestSupport.idle(1000);
        activity = (MainActivity) main.get();
        assertTrue(shown() instanceof SettingsFragment);
        assertEquals("80%", text(R.id.battery_level));
        ball.battery = 60;
        // A battery change that shows within five seconds proves the rebuilt screen is bound to
        // the service again.
        TestSupport.idle(5000);
        assertEquals("60%", text(R.id.battery_level));
        click(R.id.pair_a_ball);
        // With a ball paired, the pair row and its dialog forget the ball, as in the forgetting
        // test below.
        click(dialog("BallPairingDialog"), R.id.dialog_button_positive, 2000);
        assertNull(SessionPrefs.getPairedBallId(context));
        assertFalse(ball.isConnected());
    }

    // ------------------------------------------------------------------ forget

    @Test
    public void forgettingTheBallClosesTheLink() throws Exception {
        start(true);
        openSettings();
        assertTrue(ball.isConnected());

        click(R.id.pair_a_ball);
        click(dialog("BallPairingDialog"), R.id.dialog_button_positive, 2000);

        assertNull(SessionPrefs.getPairedBallId(context));
        assertFalse(ball.isConnected());
        assertFalse(activity.getBallConnectionService().isBallConnected());
        assertEquals(context.getString(R.string.pair_ball), text(R.id.ball_pair_title));
        assertEquals(context.getString(R.string.settings_no_paired_ball), text(R.id.battery_level));
    }

    // ------------------------------------------------------------------ firmware

    private Dialog openFirmwareUpdate(int battery) throws Exception {
        start(true);
        // Minor 2 makes the ball's firmware older than the app's 3.5, so the firmware row offers
        // an update.
        ball.firmwareMinor = 2;
        ball.battery = battery;
        openSettings();
        assertEquals(context.getString(R.string.settings_ready_to_update), text(R.id.firmware));
        assertTrue(activity.getBallConnectionService().isBallFirmwareOutdated());
        click(R.id.firmware_section);
        // Returns the dialog, or null if the firmware row did not open it.
        return dialog("FirmwareDialog");
    }

    @Test
    public void firmwareUpdateShowsProgressAndDone() throws Exception {
        Dialog update = openFirmwareUpdate(80);
        // Idle 0 starts the update without draining the queue, so the loop below can stop part way
        // through it.
        click(update, R.id.dialog_button_positive, 0);
        ProgressWheel wheel = (ProgressWheel) update.findViewById(R.id.loading_indicator);
        float progress = -1;
        // Runs one main-looper task at a time, at most 1000, until the wheel is caught strictly
        // between 20% and 80%, which shows progress is reported in steps, not only at the end.
        for (int i = 0; i < 1000 && !(progress > 0.2f && progress < 0.8f); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            progress = wheel.getProgress();
        }
        assertTrue("progress " + progress, progress > 0.2f && progress < 0.8f);

        TestSupport.idle(5000);
        assertEquals(context.getString(R.string.done), dialogText(update, R.id.dialog_title));
        assertEquals(View.VISIBLE, update.findViewById(R.id.checkmark).getVisibility());
        // After the update the ball reports minor 5, which matches the app, so the row reads up to
        // date.
        assertEquals(5, ball.firmwareMinor);
        assertEquals(context.getString(R.string.up_to_date), text(R.id.firmware));
    }

    @Test
    public void firmwareUpdateNeedsACharge() throws Exception {
        Dialog update = openFirmwareUpdate(30);
        // At 30% battery the update is refused: an error title in upper case, and the firmware
        // stays at minor 2.
        click(update, R.id.dialog_button_positive, 1000);
        assertEquals(context.getString(R.string.firmware_ball_not_charged), dialogText(update, R.id.msg));
        assertEquals(context.getString(R.string.error).toUpperCase(), dialogText(update, R.id.dialog_title));
        assertEquals(2, ball.firmwareMinor);
    }

    @Test
    public void firmwareUpdateCanBeCancelled() throws Exception {
        Dialog update = openFirmwareUpdate(80);
        click(update, R.id.dialog_button_positive, 0);
        // Thirty tasks let the update begin before the negative button cancels it.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        click(update, R.id.dialog_button_negative, 5000);
        assertNull(dialog("FirmwareDialog"));
        assertEquals(2, ball.firmwareMinor);
        // Cancelling keeps the old firmware and leaves the ball connected.
        assertTrue(ball.isConnected());
    }

    @Test
    public void upToDateFirmwareSaysSo() throws Exception {
        start(true);
        openSettings();
        click(R.id.firmware_section);
        // With the default firmware the row shows version 3.5 in a message instead of an update
        // dialog.
        assertEquals(context.getString(R.string.settings_ball_firmware_version, "3.5"),
                message(ShadowDialog.getLatestDialog()));
    }

    /** Major and minor are whole numbers: 3.10 is newer than the app's 3.5. */
    @Test
    public void newerFirmwareIsUpToDate() throws Exception {
        start(true);
        // Minor 10 tests that versions compare as numbers: a text comparison would put 3.10 before
        // 3.5.
        ball.firmwareMinor = 10;
        openSettings();
        assertFalse(activity.getBallConnectionService().isBallFirmwareOutdated());
        assertEquals(context.getString(R.string.up_to_date), text(R.id.firmware));
    }

    /** The system ends the app while the firmware dialog is open, then builds the main screen again from its saved state. */
    @Test
    public void restoredScreenDropsTheFirmwareDialog() throws Exception {
        SessionPrefs.setFlagSet("kick_it_tooltip");
        openFirmwareUpdate(80);
        ActivityController<?> main = ReflectionHelpers.getField(shadowOf(activity), "controller");
        Bundle state = new Bundle();
        // Runs the full teardown with state saved, as when the system ends the process.
        main.pause().saveInstanceState(state).stop().destroy();
        // A new activity is built from the saved bundle; setup(state) passes it through create and
        // restore.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup(state).get();
        TestSupport.idle(1000);
        assertTrue(shown() instanceof SettingsFragment);
        // Settings comes back but the firmware dialog does not, while tapping the row still opens
        // a new one.
        assertNull(dialog("FirmwareDialog"));
        click(R.id.firmware_section);
        assertNotNull(dialog("FirmwareDialog"));
    }

    // ------------------------------------------------------------------ connection state

    @Test
    public void disconnectAndReconnectReachTheScreens() throws Exception {
        start(true);
        openSettings();
        assertEquals("80%", text(R.id.battery_level));

        ball.switchOff();
        TestSupport.idle(1000);
        // One second after the ball goes off, the battery row shows the not-connected text.
        assertEquals(context.getString(R.string.ball_not_connected), text(R.id.battery_level));

        ball.battery = 60;
        ball.switchOn();
        // Switching the ball back on with 60% reconnects it by itself, and the new level appears
        // within two seconds.
        TestSupport.idle(2000);
        assertEquals("60%", text(R.id.battery_level));
    }

    @Test
    public void bluetoothOffAndOnReconnectsThePairedBall() throws Exception {
        start(true);
        openSettings();
        // Turning the phone's Bluetooth off and on again reconnects the paired ball with no action
        // from the user.
        ball.setPhoneBluetooth(false);
        TestSupport.idle(1000);
        assertEquals(context.getString(R.string.ball_not_connected), text(R.id.battery_level));

        ball.setPhoneBluetooth(true);
        TestSupport.idle(2000);
        assertTrue(ball.isConnected());
        assertEquals("80%", text(R.id.battery_level));
    }
    // ------------------------------------------------------------------ the kick file

    /** Armed, kicked: the file comes down in chunks and is analysed into a kick. */
    @Test
    public void kickFileIsDownloadedAndAnalysed() throws Exception {
        start(true);
        openSettings();
        // Collects the five kick broadcasts in the order they arrive, so the sequence can be
        // checked afterwards.
        final List<Intent> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"READY_TO_KICK", "KICK_DETECTED", "KICK_DOWNLOAD_PROGRESS",
                "ACTION_KICK_DATA_AVAILABLE", "ACTION_KICK_FAILED"}) {
            filter.addAction("com.lorvidex.smartball.action." + action);
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent);
            }
        }, filter);

        // Before prepareKick the ball refuses to record and kick returns false.
        assertFalse(ball.kick(25, 5)); // not armed: nothing recorded
        // speed (m/s), spin (rev/s): above 250 rpm the regression measures the speed, below it the amplitude fit;
        // 14 rev/s: the first extremum comes late after the kick, but early in the search
        for (double[] kicked : new double[][] {{25, 5}, {18, 2}, {25, 14}}) {
            heard.clear();
            // prepareKick arms the ball; the first broadcast heard after this must be
            // READY_TO_KICK.
            activity.getBallConnectionService().prepareKick();
            TestSupport.idle(100);
            assertTrue(ball.kick(kicked[0], kicked[1]));
            KickData kick = null;
            // Polls for up to 400 rounds of 100 ms of looper time plus 10 ms of real time, ending
            // once the latest broadcast carries kick data; any KICK_FAILED along the way ends the
            // test.
            for (int i = 0; i < 400 && kick == null; i++) {
                TestSupport.idle(100);
                Thread.sleep(10); // the analysis runs on its own thread
                Intent last = heard.get(heard.size() - 1);
                assertFalse(last.getAction().endsWith("KICK_FAILED"));
                kick = last.getParcelableExtra("EXTRA_KICK_DATA");
            }
            assertTrue(heard.get(0).getAction().endsWith("READY_TO_KICK"));
            assertTrue(heard.get(1).getAction().endsWith("KICK_DETECTED"));
            // The broadcast just before the data must be download progress at exactly 1.0, so the
            // whole file arrived before the analysis reported.
            assertEquals(1f, heard.get(heard.size() - 2).getFloatExtra("EXTRA_DOWNLOAD_PROGRESS", 0), 0);
            assertEquals(kicked[0], kick.speed, 1);
            // The analysed kick must match the requested one to 1 m/s and 0.5 rev/s.
            assertEquals(kicked[1], kick.spinRate, 0.5);
        }
    }

    /** The filter's masked UUID and device address survive a parcel and still pick out the ball. */
    @Test
    public void scanFilterMatchesTheBallAfterParcelling() throws Exception {
        start(false);
        // The service UUID keeps only its upper 64 bits, and the mask UUID(-1, 0) has all ones in
        // that half, so only the upper half is compared.
        ScanFilterCompat filter = new ScanFilterBuilder().setDeviceAddress(StandInBall.ADDRESS)
                .setServiceUuid(new ParcelUuid(new UUID(BallConnectionService.SERVICE_UUID.getMostSignificantBits(), 0)),
                        new ParcelUuid(new UUID(-1, 0))).build();
        Parcel parcel = Parcel.obtain();
        filter.writeToParcel(parcel, 0);
        // The parcel is rewound before reading; the copy, not the original, is what must match.
        parcel.setDataPosition(0);
        ScanFilterCompat copy = ScanFilterCompat.CREATOR.createFromParcel(parcel);

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInBall.ADDRESS);
        byte[] record = new byte[18];
        // One advertising structure: a length of 17 (a type byte plus 16 UUID bytes) and type
        // 0x07, a complete list of 128-bit service UUIDs.
        record[0] = 17;
        record[1] = 0x07;
        // UUIDs are sent little-endian, so the low 64 bits come first and the high 64 bits fill
        // bytes 10 to 17.
        ByteBuffer.wrap(record, 2, 16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(BallConnectionService.SERVICE_UUID.getLeastSignificantBits())
                .putLong(BallConnectionService.SERVICE_UUID.getMostSignificantBits());
        assertTrue(copy.matches(new ScanResultCompat(device, ScanRecord.parseFromBytes(record), -50, 0)));
        // Byte 17 is the top byte of the UUID, inside the masked half, so flipping one of its bits
        // must stop the match.
        record[17] ^= 1; // another service
        assertFalse(copy.matches(new ScanResultCompat(device, ScanRecord.parseFromBytes(record), -50, 0)));
    }
}
