/*
 * Shows the launch layout, with a black status bar on API 21 and above. After two seconds it picks
 * the next screen and replaces itself with it.
 */
package com.lorvidex.smartball.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.DeviceChecker;
import com.lorvidex.smartball.R;

/** The initial app activity. Displayed on startup. */
public class LaunchActivity extends Activity {
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.activity_launch);

        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(Color.BLACK);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent myIntent = new Intent();

                Class<? extends Activity> nextActivity = SetupActivity.class;
                // Setup is the default. MainActivity is chosen only when initial setup is done and
                // either the device is unsupported or registration is complete; e.g. a supported
                // device with setup done but no registration still goes to setup.
                if (SessionPrefs.isInitialSetupCompleted())
                    if (!DeviceChecker.isSupported(LaunchActivity.this) || SessionPrefs.isRegistrationCompleted())
                        nextActivity = MainActivity.class;

                myIntent.setClass(LaunchActivity.this, nextActivity);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        },2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending two-second runnable, so a destroyed activity never starts the next
        // screen.
        handler.removeCallbacksAndMessages(null);


    }
}
