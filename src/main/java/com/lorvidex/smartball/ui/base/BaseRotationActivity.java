/*
 * Locks the activity to landscape and listens to the accelerometer while resumed, finishing the
 * activity once the device is turned upright after a short arming delay. onResume registers the
 * listener and schedules arming; onPause disarms, cancels the pending arming and unregisters.
 * disableRotation turns the check off for good.
 */
package com.lorvidex.smartball.ui.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.FragmentHostActivity;

/** Base class for activities which support rotation. */
public class BaseRotationActivity extends FragmentHostActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private Handler rotationHandler;

    /**
     * Set true 1700 ms after each resume and false on pause; the finish check ignores readings
     * until then.
     */
    boolean rotationArmed;

    private boolean flipPending = false;
    private boolean rotationDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        rotationHandler = new Handler();
    }

    @Override
    public void onPause(){
        super.onPause();
        rotationArmed = false;
        rotationHandler.removeCallbacksAndMessages(null);
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Allows one finish per resume; it is cleared as soon as the finish fires, so later
        // readings do nothing.
        flipPending = true;
        rotationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rotationArmed = true;
            }
        },1700);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0]; // Acceleration along axis X
        float y = event.values[1]; // Acceleration along axis Y
        float z = event.values[2]; // Acceleration along axis Z

        if(!rotationDisabled) {
            if(SessionPrefs.isViewingTraj()) {

                // Readings are in m/s², so y above 6 with x below 3 means gravity lies mostly
                // along the device's Y axis, with the device held upright in portrait. For
                // example, x=1, y=9 finishes the activity, while a flat device near x=0, y=0 does
                // not.
                if ((rotationArmed && x < 3) && y > 6 && flipPending) {
                    flipPending = false;
                    finish();
                }
            }else {
                if ((rotationArmed && x < 3) && y > 6 && flipPending) {
                    flipPending = false;

                    finish();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The listener is registered on every resume and removed on every pause and here.
        sensorManager.unregisterListener(this);
    }
    /**
     * Once set, readings are ignored for the rest of this activity's life; nothing here clears the
     * flag.
     */
    public void disableRotation() {

        Log.e("Rotation disabled","yep");
        rotationDisabled = true;

    }
}
