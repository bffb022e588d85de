/*
 * Celebrates a kick with a random title, a looping spin animation, the spin value and a ball that
 * wobbles along a fixed path. The path is spinTable, a list of radius fractions and angles that
 * moveTask steps through every 60 ms, scaled by a radius chosen from the kick's spin and speed.
 * After each full pass the path is rotated by a partly random angle. The button replaces this
 * screen with the kick results, and the handler's callbacks are removed when the view or fragment
 * is destroyed.
 */
package com.lorvidex.internal;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.kickit.ResultsSpinPanel;

import java.util.Random;

public class KickCelebrationFragment extends MainFragment {
	/**
	 * Each row is one point of the path: the first value scales radius and the second is an angle
	 * in degrees, added to the current rotation before use.
	 */
	final static double[][] spinTable;
	/**
	 * In density-independent units; it is multiplied by screen density once a radius band is
	 * chosen.
	 */
	static double maxRadius = 150;

	static {
		spinTable = new double[][] { 
				// radius, angle
				{0.00 , 0}, {0.20 , 4}, {0.30 , 7}, {0.50 , 13}, {0.60 , 21},	{0.70 , 27}, {0.80 , 38},	{0.83 , 50},	{0.86 , 55},	{0.90 , 60},
				{0.86 , 68}, {0.80 , 73},	{0.73 , 80},	{0.62 , 82},	{0.50 , 75},	{0.40 , 66},	{0.27 , 53}, {0.25 , 50}, {0.20 , 15}, {0.20 , 325},
				{0.30 , 290}, {0.50 , 278}, {0.60 , 270}, {0.80 , 260}, {0.90 , 250}, {0.97 , 244}, {1.00 , 242}, {0.95 , 240}, {0.90 , 235},	{0.85 , 228},	{0.80 , 218}, {0.78 , 200}, {0.75 , 187}, {0.72 , 175}, {0.70 , 158}, {0.65 , 140},	{0.60 , 130},		
				{0.50 , 125},	{0.47 , 123}, {0.43 , 122}, {0.40 , 120}, {0.30 , 110},	{0.24 , 95}, {0.12 , 87}, {0.06 , 80} };
	}
	
	private int ballWidth;
	private double pixelsPerUnit;
	private double offsetX;
	private double offsetY;
	private final int fixedCount = 3;
	double angle = 0;
	int step = 0;
	View ballView;
	Handler handler;
	/**
	 * -1 marks that the ball's resting position has not yet been captured; moveTask records it on
	 * its first run.
	 */
	float startX = -1;
	float startY = -1;
	double radius;
	
	KickContext kickContext;
	KickData kickData;
	
	/**
	 * The kick data is set on fields rather than in arguments, so it is present only on instances
	 * made here.
	 */
	public static KickCelebrationFragment newInstance(KickContext kickContext, KickData kickData) {
		KickCelebrationFragment fragment = new KickCelebrationFragment();
		fragment.kickData = kickData;
		fragment.kickContext = kickContext;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.knuckle_ball_celebration, null);
		handler = new Handler();

		// Set Header
		Random rand = new Random();
		int max = 7;
		int min = 0;
		// nextInt(8) gives 0 to 7, so one of eight titles named knuckle_celebration_0 to
		// knuckle_celebration_7 is chosen; each must exist as a string resource for getString to
		// succeed.
		int randInt = rand.nextInt((max - min) + 1) + min;
		String packageName = getActivity().getPackageName();
		int resource = getActivity().getResources().getIdentifier("knuckle_celebration_" + randInt, "string", packageName);		
		TextView title = (TextView) rootView.findViewById(R.id.title);
		String pickedTitle = getActivity().getString(resource);
		title.setText(pickedTitle);

		// Get views
		TextView spinValue = (TextView) rootView.findViewById(R.id.spin_value);
		// Removes this screen and pops the back stack before showing the results, so going back
		// skips the celebration.
		rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(KickCelebrationFragment.this);
				ft.commit();
				fm.popBackStack();
				if (getActivity() != null) {
					((MainActivity) getActivity()).showFragment(
							KickResultsFragment.newInstance(kickContext, kickData, false, false), true);
				}
			}
		});

		// Ball spin animation
		AnimationDrawable animation = ResultsSpinPanel.buildSpinAnimation(kickData, getActivity());
		// Set to repeat so the spin keeps animating for as long as the screen shows.
		animation.setOneShot(false);
		((ImageView) rootView.findViewById(R.id.ball)).setImageDrawable(animation);
		animation.start();
		ballView = rootView.findViewById(R.id.ball_layout);

		// Set data		
		double spin = kickData.spinRate;
		double speed = kickData.speed;
		// Shows sixty times the spin rate, rounded; for example a spin of 1.5 shows 90.
		spinValue.setText(Integer.toString((int) Math.round(60.0 * spin)));

		// Calculate ball values
		ballWidth = getResources().getDimensionPixelOffset(R.dimen.ball_width);
		pixelsPerUnit = ballWidth / 0.22;
		offsetX = 0;
		offsetY = 0;

		// Lower spin and higher speed give a wider wobble; for example spin 1.5 with speed 27
		// gives 150 × 0.33 = 49.5, and any spin above 2.5 gives 0, which keeps the ball still.
		if (spin <= 1.0) {
			if (speed < 20) {
				radius = 0;
			}
			else if (speed < 25) {
				radius = maxRadius * 0.33;
			}
			else if (speed < 30) {
				radius = maxRadius * 0.67;
			}
			else {
				radius = maxRadius * 1.0;
			}
		}
		else if (spin <= 2.0) {
			if(speed < 25) {
				radius = 0;
			}
			else if(speed < 30) {
				radius = maxRadius * 0.33;
			}
			else {
				radius = maxRadius * 0.67;
			}
		}
		else if (spin <= 2.5) {
			if(speed < 30) {
				radius = 0;
			}
			else {
				radius = maxRadius * 0.33;
			}
		}
		else {
			radius = 0;
		}
		// On a screen with density 2.0, 49.5 becomes 99 pixels.
		radius *= getResources().getDisplayMetrics().density;

		// The first move waits 600 ms; later moves run every 60 ms until onDestroyView removes them.
		handler.postDelayed(moveTask, 600);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops moveTask so it no longer runs once this view is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also removes callbacks here, in case any remain after onDestroyView.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public String getTitle() {
		return getString(R.string.knuckle_ball);
	}

    private Runnable idleTask = new Runnable() { public void run() { } };
    
    private Runnable moveTask = new Runnable() {
    	@Override
    	public void run() {
    		// Captured on the first run, after the 600 ms delay, so every later move is measured
    		// from the laid-out position rather than from the last move.
    		if(startX == -1 || startY == -1) {
    			startX = ballView.getX();
    			startY = ballView.getY();
    		}
			step++;
    		// step is increased before use, so the first move uses row 1; after the last row it
    		// wraps to row 0 and the rotation changes, for example from 0 with a random value of
    		// 10 to 291 degrees.
    		if(step >= spinTable.length) {
    			step = 0;
    			int angleRandom = new Random().nextInt(61) - 30;
    			// turn the pattern for the next round, with a random offset of up to 30 degrees
    			angle = (angle + 281 + angleRandom) % 360;
    		}
    		// Converts the row from polar to an x and y offset from the start; for example row
    		// {0.50, 13} with a radius of 99 gives 49.5 at 13 degrees, about 48.2 right and 11.1
    		// down.
    		double tableRadius = spinTable[step][0] * radius;
    		double tableAngle = UnitConverter.toRadians(spinTable[step][1] + angle);
    		double dx = tableRadius * Math.cos(tableAngle);
    		ballView.setX((float) (dx + startX));
    		double dy = tableRadius * Math.sin(tableAngle);
    		ballView.setY((float) (dy + startY));
    		// Schedules itself again, so the loop runs until the handler's callbacks are removed.
    		handler.postDelayed(this, 60);
    	}
    };
}
