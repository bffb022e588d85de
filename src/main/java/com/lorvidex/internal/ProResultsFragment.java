/*
 * Compares the user's kick with a pro reference kick. It scores their similarity on a five-star
 * view, lists both speeds and spins in the chosen unit, and plays both flight paths on a
 * trajectory view. The pro values come from a fixed table picked by the selectionIndex argument,
 * while the user's kick arrives as a parcel. onResume loads both kicks into the trajectory view
 * and starts the accelerometer listener and a 250 ms loop that keeps the play button icon in step
 * with playback; onPause stops both. Turning the device sideways opens a landscape flight-path
 * screen once per resume.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.kickit.FlightPathLandscapeActivity;
import com.lorvidex.smartball.ui.views.FiveStarRatingView;
import com.lorvidex.smartball.views.AdineueTextView;
import com.lorvidex.smartball.views.trajectory.TrajectoryTextureView;

public class ProResultsFragment extends MainFragment implements SensorEventListener {

	KickData proKickData, kickData;
	TrajectoryTextureView trajectoryView ;
	ImageView playButton;

	private RelativeLayout statsLayout;
	private AdineueTextView proKickText;

	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Set once the landscape screen has been launched, so further sideways readings don't start it
	 * again; onResume clears it.
	 */
	private boolean sensorFired;
	
	private int sensorSamples = 0;

	private KickContext kickContext;


	public static ProResultsFragment newInstance(KickData kickData, KickContext kickContext) {
		ProResultsFragment fragment = new ProResultsFragment();
		Bundle args = new Bundle();
		args.putParcelable("kick_data", kickData);
		args.putInt("kick_context", kickContext.getCode());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_challenges_pro_results, null);

		// The user's kick must be in the arguments under kick_data, where newInstance puts it.
		kickData = getArguments().getParcelable("kick_data");
		kickContext = KickContext.fromCode(getArguments().getInt("kick_context"));

		// Stats comparison table
		statsLayout = (RelativeLayout) rootView.findViewById(R.id.stats_comparison_pro_results);
		proKickText = (AdineueTextView) statsLayout.findViewById(R.id.pro_kick);

		// The pro-kick header is set to 12 scaled pixels when the session language is Spanish.
		if(SessionPrefs.getLanguage().equals("es")){
			proKickText.setTextSize(12);
		}
		FiveStarRatingView ratingView = (FiveStarRatingView) rootView.findViewById(R.id.rating_view);

		proKickData = new KickData();

		// The case values repeat the speed and spin for each selection index from
		// ProFootSelectionFragment's arrays, and add launch angle and rpm. If selectionIndex is
		// absent, -1 falls to default and proKickData keeps the values of a new KickData.
		switch (getArguments().getInt("selectionIndex", -1)) {
		case 0:
			proKickData.speed = 24;
			proKickData.launchAngle = 15;
			proKickData.rpm = 276;
			proKickData.spinRate = 8.33f;
			break;
		case 1:
			proKickData.speed = 23.24f;
			proKickData.launchAngle = 16f;
			proKickData.rpm = 262;
			proKickData.spinRate = 6.25;
			break;
		case 2:
			proKickData.speed = 22f;
			proKickData.launchAngle = 14f;
			proKickData.rpm = 240;
			proKickData.spinRate = 5.83f;
			break;
		case 3:
			proKickData.speed = 21.45f;
			proKickData.launchAngle = 16.3f;
			proKickData.rpm = 250;
			proKickData.spinRate = 5;
			break;
		case 4:
			proKickData.speed = 20.8f;
			proKickData.launchAngle = 18f;
			proKickData.rpm = 230;
			proKickData.spinRate = 5;
			break;
		case 5:
			proKickData.speed = 21.7f;
			proKickData.launchAngle = 15.4f;
			proKickData.rpm = 235;
			proKickData.spinRate = 5.5;
			break;

		default:
			break;
		}

		// The star rating is computed once here from both kicks; the share screen later receives
		// the value read back from this view.
		ratingView.setValue(SwingSample.computeKickSimilarity(kickData, proKickData));

		TextView yourSpeed = (TextView) rootView.findViewById(R.id.your_kick_speed);
		TextView yourSpin = (TextView) rootView.findViewById(R.id.your_kick_spin);
		TextView proSpeed = (TextView) rootView.findViewById(R.id.pro_kick_speed);
		TextView proSpin = (TextView) rootView.findViewById(R.id.pro_kick_spin);
		TextView speedUnit = (TextView) rootView.findViewById(R.id.your_kick_unit);
		speedUnit.setTextSize(10);
		TextView proSpeedUnit = (TextView) rootView.findViewById(R.id.pro_kick_unit_speed);
		proSpeedUnit.setTextSize(10);

		// Format speed and spin in the selected measure unit
		MeasureUnit unit = SessionPrefs.getMeasureUnit(getActivity());
		// Appending an empty string turns the returned number into text for setText.
		yourSpeed.setText(SwingSample.roundSpeed(kickData.speed, unit) + "");
		yourSpin.setText(SwingSample.toRpm(kickData.spinRate, unit) + "");
		proSpeed.setText(SwingSample.roundSpeed(proKickData.speed, unit) + "");
		proSpin.setText(SwingSample.toRpm(proKickData.spinRate, unit) + "");

		// Only the imperial case changes the unit labels; otherwise they keep the layout's own
		// text.
		if (unit == MeasureUnit.IMPERIAL) {
			String mph = getString(R.string.mph).toLowerCase();
			speedUnit.setText(mph);
			proSpeedUnit.setText(mph);
		}
		
		trajectoryView = (TrajectoryTextureView) findView(R.id.trajectory_view);
		playButton = (ImageView) findView(R.id.pro_challenge_flight_play);
		playButton.setImageResource(R.drawable.media_play);
		// Toggles playback and sets the icon at once. The 250 ms loop also rewrites the icon from
		// isPlaying, so it follows playback even when playback stops without a tap.
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (trajectoryView.isPlaying()) {
					trajectoryView.pause();
					playButton.setImageResource(R.drawable.media_play);
				} else {
					trajectoryView.play();
					playButton.setImageResource(R.drawable.kickcounter_pause);
				}
			}
		});

		// The three options are the first three children of flight_path_options, each a
		// LinearLayout whose first two children are marked selected together. Reordering the
		// layout changes which angle (0, 1 or 2) each button sets.
		final LinearLayout optionsLayout = (LinearLayout) findView(R.id.flight_path_options);
		final LinearLayout flatBtn = (LinearLayout) optionsLayout.getChildAt(0);
		final LinearLayout mediumBtn = (LinearLayout) optionsLayout.getChildAt(1);
		final LinearLayout highBtn = (LinearLayout) optionsLayout.getChildAt(2);

		flatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flatBtn.getChildAt(0).setSelected(true);
				flatBtn.getChildAt(1).setSelected(true);
				mediumBtn.getChildAt(0).setSelected(false);
				mediumBtn.getChildAt(1).setSelected(false);
				highBtn.getChildAt(0).setSelected(false);
				highBtn.getChildAt(1).setSelected(false);
				trajectoryView.setAngle(0);
			}
		});
		// Select the flat view at start. This runs before the other two listeners are attached,
		// but it only clears their selected state.
		flatBtn.callOnClick();

		mediumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mediumBtn.getChildAt(0).setSelected(true);
				mediumBtn.getChildAt(1).setSelected(true);
				flatBtn.getChildAt(0).setSelected(false);
				flatBtn.getChildAt(1).setSelected(false);
				highBtn.getChildAt(0).setSelected(false);
				highBtn.getChildAt(1).setSelected(false);
				trajectoryView.setAngle(1);
			}
		});

		highBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highBtn.getChildAt(0).setSelected(true);
				highBtn.getChildAt(1).setSelected(true);
				mediumBtn.getChildAt(0).setSelected(false);
				mediumBtn.getChildAt(1).setSelected(false);
				flatBtn.getChildAt(0).setSelected(false);
				flatBtn.getChildAt(1).setSelected(false);
				trajectoryView.setAngle(2);
			}
		});

		
		findView(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// The rating is read from the view at click time and passed with both kicks to the share
		// screen.
		findView(R.id.summary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ((MainActivity) getActivity()).showFragment(
                        ProShareFragment.newInstance(kickData, proKickData, ratingView.getValue()), true);
			}
		});

		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		sensorSamples = 0;
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		// Reset on each visit so that turning sideways again after returning from the landscape
		// screen launches it once more.
		sensorFired = false;
		trajectoryView.setNewKick(kickData);
		trajectoryView.setNewPro(proKickData);
		// A new Handler is made before startProgressUpdates posts to it; onPause removes the
		// runnable from this same handler.
		handler = new Handler();
        startProgressUpdates();
	}

	@Override
	public void onPause() {
		super.onPause();
        sensorManager.unregisterListener(this);
		// Stops the icon loop; otherwise it would keep reposting every 250 ms while the fragment
		// is paused.
		handler.removeCallbacks(progressRunnable);
	}

	@Override
	public String getTitle() {
		return getString(R.string.results);
	}

	@Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s². With the device on its side, gravity lies mostly along
        // x, so |x| above 7 with y below 2 counts as sideways; for example, x = 9.5 and y = 0.4
        // trigger it.
        float x = event.values[0];
        float y = event.values[1];
        // Device turned sideways: show the flight path in landscape
        if ((x > 7 && y < 2 && !sensorFired) || (x < -7 && y < 2 && !sensorFired)) {
            // Set before starting the activity so that later events in the same resume do nothing.
            sensorFired = true;
            Intent intent = new Intent(getActivity(), FlightPathLandscapeActivity.class);
            intent.putExtra("kick_data", kickData);
            intent.putExtra("pro_kick_data", proKickData);
            startActivity(intent);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
	
	private Runnable progressRunnable;
	Handler handler;

    public void startProgressUpdates() {
        // The runnable reposts itself every 250 ms, so it runs until onPause removes it. It sets
        // the pause icon while playing and the play icon otherwise.
        progressRunnable = new Runnable() {
            public void run() {
                if (trajectoryView.isPlaying()) {
                	playButton.setImageDrawable(getResources().getDrawable(R.drawable.kickcounter_pause));
                } else {
                	playButton.setImageDrawable(getResources().getDrawable(R.drawable.media_play));
                }
                handler.postDelayed(this, 250);
            }
        };
        handler.postDelayed(progressRunnable, 250);
    }
}
