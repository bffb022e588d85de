/*
 * Sets up a power challenge. The user picks a speed range on a PowerRangeView, one of three range
 * sizes, and single or two-player mode, then starts a session. updateRange turns the view's angle
 * and size into integer lower and upper bounds and displays them. Touches, size taps, resume and
 * the start button all call it, so the fields track the view. The angle and the size index are
 * saved to SessionPrefs on pause and on start, and onResume, which runs after onCreateView,
 * restores them.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.views.PowerRangeView;

public class PowerChallengeFragment extends MainFragment {

	PowerRangeView rangeView;
	float lowerAngle;
	float upperAngle;
	int lowerBound;
	int upperBound;
	MeasureUnit unitSystem;
	/**
	 * singlePlayer and playerMode change together: true goes with 1 and false with 2.
	 */
	boolean singlePlayer = true;
	int playerMode = 1;
	
	
	public static PowerChallengeFragment newInstance() {
		PowerChallengeFragment fragment = new PowerChallengeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_power_challenge, null);
		playerMode = SessionPrefs.getNumPlayers();
		// Any saved player count other than 1 counts as not single.
		singlePlayer = playerMode == 1;
		unitSystem = SessionPrefs.getMeasureUnit(getActivity());
		// These starting bounds are overwritten by updateRange, which the start button calls
		// before it uses them.
		lowerBound = 45;
		upperBound = 60;
		rangeView = (PowerRangeView) findView(R.id.results_range_view);
		rangeView.setUnits(getActivity(), unitSystem, false);
		rangeView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  
				  // Range limits are checked here but not enforced
				  if (unitSystem == MeasureUnit.IMPERIAL)
		          {
		              if (lowerBound > 30 && upperBound >= 70)
		              {
		              }
		          } else if (unitSystem == MeasureUnit.METRIC && lowerBound > 50 && upperBound >= 120)
		          {
		          }

		          updateRange();
				// Returning false leaves the event to the range view so its own handling still
				// runs. Because this listener runs first, updateRange reads the angle as it was
				// before this event.
				return false;
			}
		});
		
		final TextView text1 =  (TextView)findView(R.id.text1);
		final TextView text2 =  (TextView)findView(R.id.text2);
		final TextView text3 =  (TextView)findView(R.id.text3);
		
		
		TextView button = (TextView)findView(R.id.button);
		button.setOnClickListener(new BaseClickListener() {
			
			@Override
			public void onClick(View v) {
				// The session is started with the range that is shown.
				updateRange();
				// The angle and size are saved so onResume restores them. Then this fragment is
				// removed and the back stack popped before the kick screen is pushed.
				SessionPrefs.setSavedRangeAngle((int)rangeView.getRangeAngle());
				SessionPrefs.setSavedRangeSize(rangeView.getRangeSize().index);
				getActivity().getSupportFragmentManager().beginTransaction().remove(PowerChallengeFragment.this).commit();
				getActivity().getSupportFragmentManager().popBackStack();
				// The session receives the size as its ordinal, whereas prefs store the index
				// field that onResume compares with 1, 2 and 3.
				KickSession.getInstance().startSession(lowerBound, upperBound, rangeView.getRangeSize().ordinal(), playerMode);
				mainActivity.showFragment(KickFragment.newInstance(KickContext.CHALLENGE_POWER), true);
			}
		});
		
		final PowerLevel small = PowerLevel.Small;
		final PowerLevel medium = PowerLevel.Medium;
		final PowerLevel large = PowerLevel.Large;
		
		// Each label comes from its size in the current unit, lowercased.
		text1.setText(small.getLabel(unitSystem).toLowerCase());
		text2.setText(medium.getLabel(unitSystem).toLowerCase());
		text3.setText(large.getLabel(unitSystem).toLowerCase());

		
		final ImageView playerSelection = (ImageView)findView(R.id.player_selection);
		if (playerMode == 1)
			playerSelection.setImageResource(R.drawable.challenge_single);
		else playerSelection.setImageResource(R.drawable.challenge_vs);
		playerSelection.setOnClickListener(new BaseClickListener() {
			
			@Override
			public void onClick(View v) 
			{
			
                // The icon shows the mode being switched to, and the new player count is saved at
                // once.
                playerSelection.setImageResource(singlePlayer ? R.drawable.challenge_vs : R.drawable.challenge_single);
			
                if (singlePlayer)
                {	
                	singlePlayer = false;
                	playerMode = 2;
                	SessionPrefs.setNumPlayers(playerMode);
                } else {
                	singlePlayer = true;
                	playerMode = 1;
                	SessionPrefs.setNumPlayers(playerMode);
                }
			
			}
		});

		final View rectangle1 =  findView(R.id.rectangle1);
		final View rectangle2 =  findView(R.id.rectangle2);
		final View rectangle3 =  findView(R.id.rectangle3);
		BaseClickListener optListener = new BaseClickListener() {

			@Override
			public void onClick(View v) {
				// Only the rectangle of the tapped option is marked selected.
				rectangle1.setSelected(v.getId() == R.id.option1);
				rectangle2.setSelected(v.getId() == R.id.option2);
				rectangle3.setSelected(v.getId() == R.id.option3);

				switch (v.getId()) {
				case R.id.option1:
					rangeView.setRangeSize(small,false);
					updateRange();
					break;
				case R.id.option2:
					rangeView.setRangeSize(medium,false);
					updateRange();
					break;
				case R.id.option3:
					rangeView.setRangeSize(large,false);
					updateRange();
					break;
				}
			}
		};

		findView(R.id.option1).setOnClickListener(optListener);
		findView(R.id.option2).setOnClickListener(optListener);
		findView(R.id.option3).setOnClickListener(optListener);
		// A simulated tap makes the large size the default and runs updateRange; onResume may then
		// replace it with the saved size.
		findView(R.id.option3).callOnClick();
		
		rangeView.setRangeVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public String getTitle() {
		return getString(R.string.power_challenge);
	}

	/**
	 * The bounds always span exactly the size value: for a positive angle they count down from
	 * the upper edge, otherwise up from the lower edge, so rounding in angleToValue cannot
	 * change the span. The text shows these bounds, and the session is started with them.
	 */
	final void updateRange() {
		// Example: an angle of 10 with an angular width of 5 gives a lower angle of 5 and an upper
		// angle of 15. With a positive angle and a size value of 15, lower becomes upper minus 15.
		lowerAngle = rangeView.getRangeAngle() - rangeView.getRangeSize().getAngularWidth(unitSystem);
		lowerBound = PowerRangeView.angleToValue(unitSystem, lowerAngle);

		upperAngle = rangeView.getRangeAngle() + rangeView.getRangeSize().getAngularWidth(unitSystem);
		upperBound = PowerRangeView.angleToValue(unitSystem, upperAngle);

		// An angle of exactly 0 takes the else branch and anchors on the lower edge.
		if (rangeView.getRangeAngle() > 0) {
			lowerBound = upperBound - rangeView.getRangeSize().getSizeValue(unitSystem);
		} else {
			upperBound = lowerBound + rangeView.getRangeSize().getSizeValue(unitSystem);
		}
		rangeView.setRangeText(lowerBound, upperBound);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
		rangeView.setRangeAngle(SessionPrefs.getSavedRangeAngle());
		
		// A saved index of 3, 2 or 1 selects large, medium or small, and callOnClick also updates
		// the selection rectangles. Any other value keeps the size already on the view, which is
		// large on first show.
		if (SessionPrefs.getSavedRangeSize() == 3)
		{	
			rangeView.setRangeSize(PowerLevel.Large, false);
			findView(R.id.option3).callOnClick();	
		} 
		else if  (SessionPrefs.getSavedRangeSize() == 2)
		{
			rangeView.setRangeSize(PowerLevel.Medium, false);
			findView(R.id.option2).callOnClick();	
		}
		else if  (SessionPrefs.getSavedRangeSize() == 1)
		{
			rangeView.setRangeSize(PowerLevel.Small, false);
			findView(R.id.option1).callOnClick();	
		}
		
		
		// Runs even when no saved size matched, because the restored angle alone changes the
		// bounds.
		updateRange();
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Saved on every pause so the next onResume brings back the same angle and size.
		SessionPrefs.setSavedRangeAngle((int)rangeView.getRangeAngle());
		SessionPrefs.setSavedRangeSize(rangeView.getRangeSize().index);
	}
	

}
