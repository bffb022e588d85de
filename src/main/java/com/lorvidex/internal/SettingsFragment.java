/*
 * Runs the settings screen for the paired ball: it shows pairing state, battery level, firmware
 * status, language, unit of measure and app version, and sends taps on those rows to dialogs or
 * other screens. refreshStatus is the main routine that rewrites the ball rows. It runs when the
 * view is built, whenever setBallService is called, on each periodic status callback from the
 * service, on the five ball broadcasts, when the pairing dialog closes, and after a firmware
 * upgrade completes. The ball service may be null until the host activity supplies it, so the
 * fragment's own methods check it before use. A firmware update goes from the firmware row to
 * FirmwareDialog, whose Update button calls startFirmwareUpdate; the service's listener callbacks
 * then drive that dialog, and failures end in showFirmwareError.
 */
package com.lorvidex.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Locale;

public class SettingsFragment extends MainFragment implements OnClickListener {

    /*****************************
     * MEMBERS
     ****************************/
    TextView unitOfMeasureText;
    /**
     * Shows the battery percentage, or a status text when no level can be shown; it is hidden
     * while the charging animation plays.
     */
    TextView batteryLevelText;
    TextView firmwareText;
    TextView ballPairTitle;
    TextView ballPairDescrip;
    ImageView batteryIcon;
    /**
     * Set through setBallService. It may be null, both before the host activity supplies it and if
     * the activity hands over null.
     */
    BallConnectionService ballService;
    /**
     * Looping charging animation built once in onCreateView and reused by refreshStatus. It is
     * started while the ball charges on its charger and stopped in the other connected cases.
     */
    private AnimationDrawable batteryAnimation;
    /**
     * Created in onCreateView, so it posts to the thread that built the view. The upgrade dialog
     * uses it for its delayed cancelable and dismiss steps.
     */
    Handler handler;
    /**
     * Cached result of the last connected refreshStatus. The firmware row tap reads it to choose
     * between the upgrade dialog and the up-to-date message, so it is only as fresh as the last
     * refresh.
     */
    private boolean firmwareUpdateAvailable = false;

    /*****************************
     * BALL CONNECTION
     ****************************/
    private BroadcastReceiver ballStatusReceiver = new BroadcastReceiver() {

        // Each of the five actions registered in onCreateView leads to a full refreshStatus. The
        // receiver does not read the intent's extras; the new state comes from SessionPrefs and
        // the service.
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.lorvidex.smartball.action.NO_BALLS_FOUND":
                case "com.lorvidex.smartball.action.UNABLE_TO_CONNECT":
                case "com.lorvidex.smartball.action.PAIRING_ERROR":
                case "com.lorvidex.smartball.action.PAIRED_TO_BALL":
                case "com.lorvidex.smartball.action.DISCONNECTED_FROM_BALL":
                    refreshStatus();
                    break;
            }
        }
    };

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the findView calls below look up views in this
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_settings, null);
        handler = new Handler();
        // The stored language code is turned into a Locale only so that its display name, in the
        // device's default locale, can fill the language row.
        Locale localeObj = new Locale(SessionPrefs.getLanguage());
        ((TextView) findView(R.id.language_subtext)).setText(localeObj.getDisplayLanguage());
        unitOfMeasureText = (TextView) findView(R.id.unit_of_measure_text);

        findView(R.id.pair_a_ball).setOnClickListener(this);
        findView(R.id.language).setOnClickListener(this);
        findView(R.id.privacy_policy).setOnClickListener(this);
        findView(R.id.unit_of_measure).setOnClickListener(this);
        findView(R.id.firmware_section).setOnClickListener(this);

        batteryLevelText = (TextView) findView(R.id.battery_level);
        firmwareText = (TextView) findView(R.id.firmware);
        ballPairTitle = (TextView) findView(R.id.ball_pair_title);
        ballPairDescrip = (TextView) findView(R.id.ball_pair_descrip);
        batteryIcon = (ImageView) findView(R.id.battery_charging_icon);

        TextView appVersionTextView = (TextView) findView(R.id.app_version);
        if ("production".length() == 0 || "production".equalsIgnoreCase("production")) {
            appVersionTextView.setText("1.0");
        } else {
            appVersionTextView.setText("1.0" + " " + "production".substring(0, 1).toUpperCase() + "production".substring(1,
                                       "production".length()));
        }

        if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL) {
            unitOfMeasureText.setText(R.string.imperial);
        } else {
            unitOfMeasureText.setText(R.string.metric);
        }

        //Set up battery animation
        batteryAnimation = new AnimationDrawable();

        // Loads the drawables settings_battery_icon_2 through _5 by name, giving four frames of
        // 375 ms each, so one charging cycle lasts 1.5 seconds.
        for (int i = 2; i < 6; i++) {
            String drawableString = String.format("settings_battery_icon_%d", i);
            int id = getResources().getIdentifier(drawableString, "drawable", getActivity().getPackageName());

            Drawable batteryDrawable;

            // On Lollipop and later the drawable is resolved against the application theme; older
            // versions use the overload without a theme.
            if (DeviceVersion.isAtLeastLollipop()) {
                batteryDrawable = getResources().getDrawable(id, GlobalApp.getInstance().getTheme());
            } else {
                batteryDrawable = getResources().getDrawable(id);
            }

            batteryAnimation.addFrame(batteryDrawable, 375);
        }

        // false means the animation loops instead of stopping on its last frame.
        batteryAnimation.setOneShot(false);

        // This runs refreshStatus once, so the rows are filled even when the service is still
        // null. In that case the rows show the paired or unpaired state without ball data.
        setBallService(mainActivity.getBallConnectionService());

        // These actions must match the cases in ballStatusReceiver. An action added here but not
        // there would be received and ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvidex.smartball.action.NO_BALLS_FOUND");
        filter.addAction("com.lorvidex.smartball.action.UNABLE_TO_CONNECT");
        filter.addAction("com.lorvidex.smartball.action.PAIRING_ERROR");
        filter.addAction("com.lorvidex.smartball.action.PAIRED_TO_BALL");
        filter.addAction("com.lorvidex.smartball.action.DISCONNECTED_FROM_BALL");

        // Registered on the activity here and unregistered in onDestroy, so ball broadcasts update
        // this screen for as long as the fragment lives.
        getActivity().registerReceiver(ballStatusReceiver, filter);

        return rootView;
    }

    /**
     * Takes the ball service (null until MainActivity has bound it, which then hands it on) and
     * shows the ball. Periodic status polling is only started when a ball is already connected
     * here. Later connections are picked up through the broadcast receiver instead.
     */
    public void setBallService(BallConnectionService service) {
        // The service is stored before refreshStatus runs, because refreshStatus reads the field
        // to decide which rows it can fill.
        ballService = service;
        refreshStatus();
        if (ballService != null && ballService.isBallConnected()) {
            // The ballInfo passed to the callback is ignored, because refreshStatus reads the
            // current info from the service itself.
            ballService.startRefreshingBallStatus(ballInfo -> refreshStatus());
        }
    }

    @Override
    public void onDestroy() {
        // Polling is stopped before the receiver is removed. The check matters because the service
        // may never have been set.
        if (ballService != null) {
            ballService.stopRefreshingBallStatus();
        }
        // Balances the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(ballStatusReceiver);
        super.onDestroy();
    }

    /**
     * Chooses one of three states: no paired ball, a paired ball that is not connected or has no
     * info yet, and a connected ball with info, which fills the battery and firmware rows from
     * ProfileData.
     */
    final void refreshStatus() {
        // Pairing comes from the stored ball id, not from the service. A paired ball therefore
        // shows as paired even when the service is null or disconnected.
        if (GlobalApp.getInstance() != null && SessionPrefs.getPairedBallId(GlobalApp.getInstance()) != null) {
            ballPairTitle.setText(R.string.paired);

            ballPairDescrip.setText(getResources().getString(R.string.settings_ball_id,
                                    SessionPrefs.getPairedBallId(GlobalApp.getInstance())));

            // Connected alone is not enough; a null ball info also falls through to the
            // not-connected text.
            if (ballService != null && ballService.isBallConnected() && ballService.getBallInfo() != null) {
                int batteryLevel;
                double version = 0;
                ProfileData ballInfo = ballService.getBallInfo();

                //refresh battery level icon
                if (ballInfo.isOnCharger()) {
                    if (ballInfo.isCharging()) {
                        batteryAnimation.setOneShot(false);
                        batteryAnimation.start();
                        batteryIcon.setImageDrawable(batteryAnimation);
                        batteryIcon.setVisibility(View.VISIBLE);
                        batteryLevelText.setVisibility(View.GONE);
                    } else {
                        batteryLevelText.setText("--");
                        batteryLevelText.setVisibility(View.VISIBLE);
                        batteryIcon.setVisibility(View.GONE);
                        batteryAnimation.stop();
                    }
                } else {
                    // The level is clamped to 1..100 before display, so a reported 0 shows as 1%
                    // and 130 shows as 100%.
                    batteryLevel = Math.min(100, Math.max(1, ballService.getBallInfo().getBatteryLevel()));
                    batteryLevelText.setText(batteryLevel + "%");
                    batteryLevelText.setVisibility(View.VISIBLE);
                    batteryAnimation.stop();

                    int batteryIconId;

                    // Icon steps: 99 and above gives icon_5, 75 to 98 gives icon_4, 50 to 74 gives
                    // icon_3, 30 to 49 gives icon_2, 20 to 29 gives icon_1 and anything below
                    // gives icon_0. For example, 60% gives icon_3 and a clamped 1% gives icon_0.
                    if (batteryLevel >= 99) {
                        batteryIconId = R.drawable.settings_battery_icon_5;
                    } else if (batteryLevel >= 75) {
                        batteryIconId = R.drawable.settings_battery_icon_4;
                    } else if (batteryLevel >= 50) {
                        batteryIconId = R.drawable.settings_battery_icon_3;
                    } else if (batteryLevel >= 30) {
                        batteryIconId = R.drawable.settings_battery_icon_2;
                    } else if (batteryLevel >= 20) {
                        batteryIconId = R.drawable.settings_battery_icon_1;
                    } else {
                        batteryIconId = R.drawable.settings_battery_icon_0;
                    }

                    // A static icon replaces the animation drawable that may have been set while
                    // charging.
                    batteryIcon.setImageResource(batteryIconId);

                    batteryIcon.setVisibility(View.VISIBLE);
                }

                //refresh firmware version text
                if (ballInfo.getFirmwareVersion() != null) {
                    // The firmware version is parsed as a decimal number, so "3.2" becomes 3.2. Text that
                    // is not numeric leaves the version at 0.
                    try {
                        // Text such as "0.0" also parses to zero, so it is treated the same as a
                        // missing version.
                        version = Double.valueOf(ballService.getBallInfo().getFirmwareVersion());
                    } catch (NumberFormatException e) {
                        version = 0;
                    }
                }

                // A missing version leaves the version at 0, which is shown as unknown ("--") and
                // never offers an update.
                if (version == 0.0) {
                    firmwareText.setText("--");
                    firmwareUpdateAvailable = false;
                } else if (ballService.isBallFirmwareOutdated()) {
                    firmwareUpdateAvailable = true;
                    firmwareText.setText(R.string.settings_ready_to_update);
                }
                // Current firmware is same as the latest released firmware
                else {
                    firmwareUpdateAvailable = false;
                    firmwareText.setText(R.string.up_to_date);
                }
            } else {
                //refresh battery level icon
                batteryIcon.setVisibility(View.GONE);

                batteryLevelText.setVisibility(View.VISIBLE);
                batteryLevelText.setText(R.string.ball_not_connected);

                //refresh firmware version text
                firmwareText.setText(R.string.ball_not_connected);
            }
        } else {
            //refresh battery level icon
            batteryIcon.setVisibility(View.GONE);

            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelText.setText(R.string.settings_no_paired_ball);

            //refresh firmware version text
            firmwareText.setText(R.string.settings_no_paired_ball);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.settings);
    }

    @Override
    public void onClick(View view) {

        // Each clickable row registered in onCreateView is handled here. Other view ids do
        // nothing.
        switch (view.getId()) {
            // One row does two jobs. With a stored ball id it offers to forget the ball. Without
            // one it first makes sure Bluetooth is on, then opens pairing.
            case R.id.pair_a_ball:
                if (SessionPrefs.getPairedBallId(getActivity()) != null) {
                    new ForgetBallDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the forget dialog closes the connection if a service
                            // exists, then clears the stored id. The rows are reset directly here,
                            // not through refreshStatus.
                            if (ballService != null) {
                                ballService.closeBallConnection();
                            }
                            SessionPrefs.removePairedBallId(getActivity());

                            batteryLevelText.setText(R.string.settings_no_paired_ball);
                            firmwareText.setText(R.string.settings_no_paired_ball);
                            ballPairTitle.setText(R.string.pair_ball);
                            ballPairDescrip.setText(R.string.ready_to_pair);
                            batteryIcon.setVisibility(View.GONE);
                        }
                    }).show(getActivity().getSupportFragmentManager(), "BallPairingDialog");
                } else if (!BallPairingManager.isBluetoothEnabled()) {
                    showBluetoothRequiredDialog();
                } else {
                    showBallPairingDialog();
                }

                break;
            case R.id.firmware_section:
                // Opens a dialog only when the ball is connected and reports a firmware version.
                // Otherwise the tap does nothing.
                if (ballService != null
                        && ballService.isBallConnected()
                        && ballService.getBallInfo() != null
                        && ballService.getBallInfo().getFirmwareVersion() != null) {
                    if (firmwareUpdateAvailable) {
                        FirmwareDialog firmwareDialog = new FirmwareDialog();
                        firmwareDialog.settings = this;
                        firmwareDialog.show(getActivity().getSupportFragmentManager(), "FirmwareDialog");
                    } else {
                        new DialogBuilder(getActivity())
                            .setTheme(DialogTheme.LIGHT)
                            .setTitle(R.string.settings_up_to_date)
                            .setMessage(getString(R.string.settings_ball_firmware_version,
                                                  ballService.getBallInfo().getFirmwareVersion()))
                            .setGravity(DialogGravity.CENTER)
                            .show();
                    }
                }

                break;
            case R.id.language:
                // Opens the language list. After a pick the activity restarts and the language
                // screen is popped. If the fragment no longer has its activity, the selection is
                // ignored.
                mainActivity.addFragment(LanguageFragment.newInstance(new LanguageSelectListener() {
                    public void onLanguageSelected(String language) {
                        if (mainActivity != null) {
                            mainActivity.restart();
                            getActivity().onBackPressed();
                        }
                    }
                }), true);

                break;

            case R.id.privacy_policy:
                // Hands the policy address to whichever app handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://sportsapp.example/legal")));
                break;

            case R.id.unit_of_measure:
                // The list order, imperial then metric, has to line up with MeasureUnit codes. The
                // current unit's code becomes the checked index, and the picked index is turned
                // back into a unit with fromCode.
                DialogBuilder units = new DialogBuilder(new ContextThemeWrapper(getActivity(),
                        R.style.DialogRadioButtonTheme));
                units.setTitle(R.string.unit_measure).setItems(new String[] { getString(R.string.imperial), getString(R.string.metric) })
                .setSingleChoiceItems(SessionPrefs.getMeasureUnit(getActivity()).getCode(), new ItemSelectedCallback() {
                    @Override
                    public void onItemSelected(DialogHandle handle, View view, int selectedIndex, CharSequence selectedItemText) {
                        // The new unit is saved as soon as an item is picked, inside the callback.
                        // The OK and Cancel buttons are given no callback here. The label is then
                        // set from the stored value read back.
                        SessionPrefs.setMeasureUnit(getActivity(), MeasureUnit.fromCode(selectedIndex));

                        if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL) {
                            unitOfMeasureText.setText(R.string.imperial);
                        } else {
                            unitOfMeasureText.setText(R.string.metric);
                        }
                    }
                }).setPositiveButton(R.string.ok).setNegativeButton(R.string.cancel).show();

                break;
        }
    }

    /**
     * Shows the bluetooth required dialog
     */
    private void showBluetoothRequiredDialog() {
        // The positive button turns on Bluetooth and opens the pairing dialog right away, without
        // waiting for Bluetooth to report that it is on. The negative button only dismisses.
        new DialogBuilder(getActivity())
            .setMessage(R.string.bluetooth_required_dialog_message)
            .setCallback(new DialogCallback() {
                @Override
                public void onPositive(DialogHandle handle) {
                    BallPairingManager.enableBluetooth();
                    showBallPairingDialog();
                }

                @Override
                public void onNegative(DialogHandle handle) {
                    handle.dismiss();
                }
            })
            .setPositiveButton(R.string.bluetooth_required_dialog_positive_button)
            .setNegativeButton(R.string.bluetooth_required_dialog_negative_button)
            .show();
    }

    /**
     * Shows the ball pairing dialog
     */
    final void showBallPairingDialog() {
        PairingDialog pairingDialog = new PairingDialog();
        // The dialog keeps this fragment so that its onDismiss can call refreshStatus and show the
        // result of pairing.
        pairingDialog.settings = this;
        pairingDialog.show(getActivity().getSupportFragmentManager(), "BallPairingDialog");
    }

    /**
     * Drives the upgrade dialog through the service callbacks. Screen-on is held from the start
     * until onUpgradeComplete or onUpgradeFailed, and a missing service goes straight to the
     * generic error.
     */
    private void startFirmwareUpdate(Dialog dialog) {
        if (ballService != null) {
            if (getActivity() != null) {
                // Keeps the display on for the upgrade. Every path that ends the upgrade through
                // the listener clears the flag again, but only while the fragment still has its
                // activity.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Two wheels are stacked: loading_indicator shows progress, and loading_indicator_bg
            // is a full ring that sits behind it during the transfer.
            ProgressWheel loadingIndicator = (ProgressWheel) dialog.findViewById(R.id.loading_indicator);
            ProgressWheel loadingIndicatorBg = (ProgressWheel) dialog.findViewById(R.id.loading_indicator_bg);
            ballService.startFirmwareUpgrade(new TrainingListener() {
                @Override
                public void onUpgradeFailed(int errorType) {
                    if (getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    // The background ring is hidden at once, not faded, before the error text
                    // replaces the progress view.
                    loadingIndicatorBg.setAlpha(0);
                    showFirmwareError(dialog, errorType);
                }

                @Override
                public void onImageAccepted() {
                    // From here on, progress is shown as a measured value. The background ring is
                    // set full at progress 1 and faded in from alpha 0 to 1, and the foreground
                    // wheel restarts from 0.
                    loadingIndicatorBg.setAlpha(0);
                    loadingIndicatorBg.setLinearProgress(true);
                    loadingIndicatorBg.setInstantProgress(1);
                    loadingIndicatorBg.setVisibility(View.VISIBLE);
                    loadingIndicatorBg.animate().alpha(1).start();

                    loadingIndicator.setLinearProgress(true);
                    loadingIndicator.setInstantProgress(0);
                }

                @Override
                public void onUpgradeProgress(float fraction) {
                    // The part sent is the progress fraction of the foreground wheel.
                    loadingIndicator.setInstantProgress(fraction);
                }

                // From this point the transfer is over and the step can no longer be cancelled.
                // The background ring fades out and is set to GONE when its animation ends, and
                // the foreground wheel spins with no set value.
                @Override
                public void onInstalling() {
                    // Hide cancel button
                    dialog.findViewById(R.id.dialog_button_negative).setVisibility(View.GONE);

                    loadingIndicatorBg.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator anim) {
                            loadingIndicatorBg.setVisibility(View.GONE);
                        }
                    }).start();

                    loadingIndicator.setLinearProgress(false);
                    loadingIndicator.spin();

                    // Allow the dialog to be dismissed only after a delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setCancelable(true);
                        }
                    }, 30000);
                }

                @Override
                public void onUpgradeComplete() {
                    if (getActivity() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    // The ball rows are refreshed first so that the new firmware status shows
                    // behind the dialog.
                    refreshStatus();

                    TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
                    final View loading = dialog.findViewById(R.id.loading_indicator);
                    final View checkmark = dialog.findViewById(R.id.checkmark);
                    title.setText(R.string.done);

                    // Start values for the cross-fade: the wheel is fully visible and the
                    // checkmark is invisible, turned -90 degrees.
                    loading.setAlpha(1);
                    checkmark.setAlpha(0);
                    checkmark.setRotation(-90);

                    loading.setVisibility(View.VISIBLE);
                    checkmark.setVisibility(View.VISIBLE);

                    // Over 400 ms the fraction f goes from 0 to 1. The wheel's alpha is 1-f, and
                    // the checkmark's alpha and scale are f with a rotation of -90*(1-f). At f=0.5
                    // both are half visible and the checkmark is at -45 degrees and half size.
                    ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setDuration(400);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            loading.setAlpha(1 - animation.getAnimatedFraction());
                            checkmark.setAlpha(animation.getAnimatedFraction());
                            checkmark.setRotation(-90 * (1 - animation.getAnimatedFraction()));
                            checkmark.setScaleX(animation.getAnimatedFraction());
                            checkmark.setScaleY(animation.getAnimatedFraction());
                        }
                    });

                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the checkmark has settled, the user may close the dialog.
                            // Otherwise it dismisses itself 5 seconds later.
                            dialog.setCancelable(true);
                            // Wait a few seconds then dismiss completely.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            }, 5000);
                        }
                    });
                    anim.start();
                }
            });
        } else {
            // With no service there is nothing to upgrade, so the dialog goes straight to the
            // generic error, the same as any code other than 1.
            showFirmwareError(dialog, -1); //unknown error type
        }
    }

    /**
     * Turns the progress dialog into an error dialog: the message is shown, the wheel is hidden
     * and the OK button dismisses it. Nothing changes if the fragment is no longer attached to an
     * activity.
     */
    final void showFirmwareError(Dialog dialog, int errorType) {
        if (getActivity() != null) {
            TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
            TextView msg = (TextView) dialog.findViewById(R.id.msg);

            Button positiveButton = (Button) dialog.findViewById(R.id.dialog_button_positive);
            // The upgrade made the dialog non-cancelable, so this lets the user close it again.
            dialog.setCancelable(true);
            dialog.findViewById(R.id.dialog_button_positive).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Error type 1 shows the not-charged message. Any other value, including the -1 used
            // when no service exists, shows the generic update error.
            if (errorType == 1) {
                msg.setText(R.string.firmware_ball_not_charged);
            } else {
                msg.setText(R.string.firmware_update_error);
            }

            positiveButton.setText(R.string.ok);
            positiveButton.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.error).toUpperCase());
            dialog.findViewById(R.id.msg).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        }
    }

    /**
     * The firmware upgrade dialog. The fragment manager takes only public static fragment
     * classes, so it reaches the settings screen through a field.
     */
    public static class FirmwareDialog extends BaseDialogFragment {

        /**
         * Must be assigned by the caller before show. onCreateDialog uses it without a null check.
         */
        SettingsFragment settings;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Built again by the system without the settings screen that showed it: it closes.
            if (settings == null) {
                // This closes a copy that the system rebuilt without the settings field set.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Stays null when there is no activity, so no dialog is built.
            Dialog dialog = null;

            if (getActivity() != null) {
                setTitle(R.string.settings_ready_to_update);
                setPositiveButton(R.string.update, null);
                setNegativeButton(R.string.cancel, null);
                setContentLayout(R.layout.dialog_firmware_upgrade);
                // Title, buttons and content layout are set before super.onCreateDialog, and the
                // lookups below search the dialog it returns.
                dialog = super.onCreateDialog(savedInstanceState);
                final Dialog upgradeDialog = dialog;

                TextView view = (TextView) dialog.findViewById(R.id.msg);

                // The ball's own version string is shown as reported. The available version is
                // formatted with two decimals in the default locale, so 3.2 shows as "3.20", or
                // "3,20" in locales that use a comma.
                view.setText(getString(R.string.firmware_your_version) + " "
                             + settings.ballService.getBallInfo().getFirmwareVersion() + "\n"
                             + getString(R.string.firmware_available_version) + " "
                             + String.format("%.2f", BallConnectionService.FIRMWARE_VERSION) + "\n\n"
                             + getString(R.string.firmware_flash_instructions));

                positiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // The instructions are swapped for a spinning wheel and the Update button
                        // is hidden before the upgrade starts. The dialog becomes non-cancelable
                        // until the listener in startFirmwareUpdate makes it cancelable again.
                        view.setVisibility(View.GONE);
                        ProgressWheel loadingIndicator = (ProgressWheel) upgradeDialog.findViewById(R.id.loading_indicator);
                        loadingIndicator.setVisibility(View.VISIBLE);
                        loadingIndicator.spin();
                        loadingIndicator.setLinearProgress(false);

                        positiveButton.setVisibility(View.GONE);
                        titleView.setText(R.string.updating);

                        upgradeDialog.setCancelable(false);
                        settings.startFirmwareUpdate(upgradeDialog);
                    }
                });

                negativeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes only when the service reports that the upgrade was
                        // cancelled. Otherwise it stays open and the upgrade goes on.
                        if (settings.ballService.cancelFirmwareUpgrade()) {
                            upgradeDialog.dismiss();
                        }
                    }
                });
            }

            return dialog;
        }
    }

    /** The pairing dialog of the settings screen (a public static class, as for FirmwareDialog). */
    public static class PairingDialog extends BallPairingDialog {

        /**
         * Set by showBallPairingDialog. When it is null, as in a copy the system rebuilt,
         * dismissing only skips the refresh.
         */
        SettingsFragment settings;

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (settings != null) {
                // Refreshes after any dismissal, whether pairing succeeded, failed or was
                // cancelled.
                settings.refreshStatus();
            }
        }
    }
}
