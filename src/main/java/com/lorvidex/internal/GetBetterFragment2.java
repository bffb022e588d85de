/*
 * Shows a training screen for one kick type chosen by a KickContext argument, with three option
 * buttons above an embedded KickFragment. Ball striking gets a layout with three numbered
 * technique tips; every other context gets a layout with tips, a video and a last-kick button, and
 * starts KickDataLoadTask to fill the shared static kickList. Button clicks open tip, video or
 * result screens through mainActivity. The child KickFragment reports ball states back through
 * onStateChanged, which hides the header bar during a kick, and onReset shows it again.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.getbetter.GetBetterTrainingButtonView;

import java.util.ArrayList;
import java.util.List;

public class GetBetterFragment2 extends MainFragment implements View.OnClickListener, BallStateListener {
	
	private KickContext kickContext;
	private KickFragment childFragment;
	/**
	 * Static and shared with KickDataLoadTask, which replaces it from a background thread; it is
	 * set to a new empty list before the task starts so the last-kick click does nothing until
	 * loading finishes.
	 */
	static List<KickData> kickList;

	/**
	 * Package-visible so KickDataLoadTask can grey out and disable it; in the training layout this
	 * field holds the last-kick button, not a follow-through button.
	 */
	GetBetterTrainingButtonView followThroughButton;
	private GetBetterTrainingButtonView ballStrikeButton;
	private GetBetterTrainingButtonView plantFootButton;
	
	public static GetBetterFragment2 newInstance(KickContext kickContext) {
		GetBetterFragment2 fragment = new GetBetterFragment2();
		Bundle args = new Bundle();
		// Stored as the enum ordinal and decoded in onCreate through KickContext.fromCode.
		args.putInt("KickContext", kickContext.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing argument falls back to code 0.
		kickContext = KickContext.fromCode(args.getInt("KickContext", 0));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		try {
			// The same three button fields are reused for both layouts, so their meaning depends
			// on the context: plant foot, strike and follow-through here, or tips, video and last
			// kick otherwise.
			if(kickContext == KickContext.GET_BETTER_BALL_STRIKE) {
				// Ball strike
				rootView = inflater.inflate(R.layout.fragment_get_better_ball_striking, null);

				plantFootButton = (GetBetterTrainingButtonView) findView(R.id.ball_striking_plant_foot);
				plantFootButton.setOnClickListener(this);
                plantFootButton.setIconText("1. "+getResources().getString(R.string.get_better_bs_title_1));
                // Left-footed players see the plant-foot icon mirrored; the other two icons are
                // not mirrored.
                if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
                    plantFootButton.mirrorIcon();
                }

				ballStrikeButton = (GetBetterTrainingButtonView) findView(R.id.ball_striking_ball_strike);
				ballStrikeButton.setOnClickListener(this);
                ballStrikeButton.setIconText("2. "+getResources().getString(R.string.get_better_bs_title_2));

				followThroughButton = (GetBetterTrainingButtonView) findView(R.id.ball_striking_follow_through);
				followThroughButton.setOnClickListener(this);
                followThroughButton.setIconText("3. "+getResources().getString(R.string.get_better_bs_title_3));
			}
			else {
				kickList = new ArrayList<KickData>();
				rootView = inflater.inflate(R.layout.fragment_get_better_training, null);

				plantFootButton = (GetBetterTrainingButtonView) findView(R.id.training_tips);
				plantFootButton.setIconText(getResources().getString(R.string.get_better_bk_title_1));
				plantFootButton.setOnClickListener(this);

				ballStrikeButton = (GetBetterTrainingButtonView) findView(R.id.training_video);
				ballStrikeButton.setOnClickListener(this);
                ballStrikeButton.setIconText(getResources().getString(R.string.get_better_bk_title_2));

				followThroughButton = (GetBetterTrainingButtonView) findView(R.id.training_last_kick);
				followThroughButton.setOnClickListener(this);
                followThroughButton.setIconText(getResources().getString(R.string.get_better_bk_title_3));

				new KickDataLoadTask(this).execute();
			}
		}
		catch (InflateException ex) {
			// go on with whatever was inflated
		}

		// The child fragment is attached in every context and reports ball states to this
		// fragment, which drives onStateChanged.
		childFragment = KickFragment.newInstance(kickContext);
		childFragment.setStateListener(this);
		getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, childFragment).commit();

		return rootView;
	}

	@Override
	public String getTitle() {
		String result;
		// Any context not listed, including GET_BETTER_NO_SPIN, gets the knuckle ball title.
		switch(kickContext) {
		case GET_BETTER_BALL_STRIKE:
			result = getString(R.string.ball_striking);
			break;
		case GET_BETTER_STRIKE_WITH_POWER:
			result = getString(R.string.striking_with_power);
			break;
		case GET_BETTER_AROUND_THE_WALL:
			result = getString(R.string.around_the_wall);
			break;
		case GET_BETTER_OVER_THE_WALL:
			result = getString(R.string.over_the_wall);
			break;
		case GET_BETTER_NO_SPIN:
		default:
			result = getString(R.string.knuckle_ball);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View view) {

		// Ball-strike buttons open a numbered tip; the tips and video buttons choose content by
		// kickContext and do nothing for a context not listed.
		switch(view.getId()) {
		case R.id.ball_striking_plant_foot:
			openNumberedTip(R.layout.fragment_getbetter_ballstriking_plant_foot, R.string.ball_striking, 1);
			break;
		case R.id.ball_striking_ball_strike:
			openNumberedTip(R.layout.fragment_getbetter_ballstriking_ball_strike, R.string.ball_striking, 2);
			break;
		case R.id.ball_striking_follow_through:
			openNumberedTip(R.layout.fragment_getbetter_ballstriking_follow_through, R.string.ball_striking, 3);
			break;
		case R.id.training_tips:
			switch(kickContext)	{
				case GET_BETTER_STRIKE_WITH_POWER: 
					openTipFragment(R.layout.fragment_getbetter_striking_tips, KickContext.GET_BETTER_STRIKE_WITH_POWER);
					break;
				case GET_BETTER_AROUND_THE_WALL:
					openTipFragment(R.layout.fragment_getbetter_around_the_wall_tips, KickContext.GET_BETTER_AROUND_THE_WALL);
					break;
				case GET_BETTER_OVER_THE_WALL:
					openTipFragment(R.layout.fragment_getbetter_over_the_wall_tips, KickContext.GET_BETTER_OVER_THE_WALL);
					break;
				case GET_BETTER_NO_SPIN:
					openTipFragment(R.layout.fragment_getbetter_knuckle_ball_tips, KickContext.GET_BETTER_NO_SPIN);
					break;
				default:
					break;
			}
			break;
		case R.id.training_video:
			switch(kickContext)	{
				case GET_BETTER_STRIKE_WITH_POWER: 
					openVideoFragment(R.string.striking_with_power, R.raw.drive);
					break;
				case GET_BETTER_AROUND_THE_WALL:
					openVideoFragment(R.string.around_the_wall, R.raw.pro_kick_3_1);
					break;
				case GET_BETTER_OVER_THE_WALL:
					openVideoFragment(R.string.over_the_wall, R.raw.pro_kick_2_2);
					break;
				case GET_BETTER_NO_SPIN:
					openVideoFragment(R.string.knuckle_ball, R.raw.knuckleball);
					break;
				default:
					break;
			}
			break;
		}

		// Handled separately so the last-kick button only acts once the list has at least one
		// kick; it opens element 0, the first entry left after KickDataLoadTask filtered out
		// challenge kicks.
		if(kickList != null && kickList.size() > 0) {
			switch(view.getId()) {
			case R.id.training_last_kick:
				openKickResult(kickList.get(0));
				break;
			}
		}
	}
	
	/**
	 * Removes this fragment and pops the back stack before showing results, so going back from the
	 * results does not return here; the results use the kick's own context, not this screen's.
	 */
	private void openKickResult(KickData kickData) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(this);
		ft.commit();
		fm.popBackStack();
		if (mainActivity != null) {
			mainActivity.showFragment(
					KickResultsFragment.newInstance(kickData.kickContext,
							kickData, true, false), true);
		}
	}

	private void openTipFragment(int fragmentXml, KickContext kickContext) {
		final TipsFragment fragment = new TipsFragment();
		Bundle arguments = new Bundle();
		// Uses getCode here, while newInstance stores the ordinal; the tips screen receives the
		// current title as a resolved string.
		arguments.putInt("kickContext", kickContext.getCode());
		arguments.putString("fragmentTitle", getTitle());
		arguments.putInt("fragmentXml", fragmentXml);
		fragment.setArguments(arguments);
		mainActivity.showFragment(fragment, true);
	}

	private void openVideoFragment(int videoTitle, int videoResId) {
		final VideoFragment fragment = new VideoFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("videoTitle", videoTitle);
		arguments.putInt("videoResId", videoResId);

		// The video screen gets the foot as an ordinal, defaulting to right for any foot type
		// other than left.
		if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
			arguments.putInt("foot", Foot.LEFT.ordinal());
		} else {
			arguments.putInt("foot", Foot.RIGHT.ordinal());
		}	

		arguments.putBoolean("muteButtonNeeded", false);
		fragment.setArguments(arguments);
		mainActivity.showFragment(fragment, true);
	}
	
	private void openNumberedTip(int fragmentXml, int fragmentTitle, int tipNumber) {
		final TipsDetailFragment fragment = new TipsDetailFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("fragmentXml", fragmentXml);
		// The title is passed as a string resource id, unlike openTipFragment, which passes the
		// resolved text.
		arguments.putInt("fragmentTitle", fragmentTitle);
		arguments.putInt("tipNumber", tipNumber);
		fragment.setArguments(arguments);
		mainActivity.showFragment(fragment, true);
	}

	@Override
	public void onReset() {
		// Shows the header bar again after onStateChanged hid it during a kick.
		rootView.findViewById(R.id.header_bar).setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean showsBackButton() {
		// Delegates to the child, whose cancelKickIfActive result is returned; with no child
		// fragment it returns false.
		KickFragment kf = (KickFragment)this.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
		if (kf != null) {
			return kf.cancelKickIfActive();
		}
		return false;
	}
	
	@Override
	public void onStateChanged(BallState ballState) {
		// Only KICK_IT changes the screen, hiding the header bar; every other state leaves it as
		// it is.
		switch (ballState) {
		case KICK_IT:
			rootView.findViewById(R.id.header_bar).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
