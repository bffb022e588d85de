/*
 * Shows six pro free-kick challenges as tappable rows and, on a tap, opens a VideoFragment
 * carrying that row's video, title, challenge type, difficulty, speed, spin and foot. The foot
 * arrives as an enum ordinal in the arguments and is restored in onCreate before onCreateView
 * builds the rows. Setup images are mirrored for the left foot. Each row's tag holds its index,
 * and that index picks one entry from each parallel array.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.smartball.R;

public class ProFootSelectionFragment extends MainFragment implements View.OnClickListener {

	private long lastClickTime = 0;
	private LinearLayout container;
	/**
	 * Parallel arrays indexed by row position 0 to 5: the same index selects the video, the speed
	 * and the spin, so all three must keep the same order and a length of six.
	 */
	int[] videoResIds = new int[] { R.raw.pro_kick_3_1, R.raw.pro_kick_2_1, R.raw.pro_kick_3_2, R.raw.pro_kick_1_1,
			R.raw.pro_kick_1_2, R.raw.pro_kick_2_2 };

	/**
	 * Float literals such as 23.24f are widened to double, so the stored value is the nearest
	 * float (about 23.2399998), not exactly 23.24.
	 */
	double[] challengeSpeeds = new double[] { 24, 23.24f, 22, 21.45f, 20.8f, 21.7f };
	double[] challengeRps = new double[] { 8.33f, 6.25, 5.83f, 5, 5, 5.5 };

	Foot foot;

	public static ProFootSelectionFragment newInstance(Foot foot) {
		Bundle args = new Bundle();
		args.putInt("foot", foot.ordinal());
		ProFootSelectionFragment fragment = new ProFootSelectionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.foot = Foot.fromCode(getArguments().getInt("foot"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pro_challenge_foot_selection, container, false);
		this.container = (LinearLayout) rootView.findViewById(R.id.root);
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Use this index for kick data as well
				int index = (Integer) v.getTag();
				int videoResId = videoResIds[index];
				double challengeSpeed = challengeSpeeds[index];
				double challengeRps = ProFootSelectionFragment.this.challengeRps[index];
				int challengeTitle;
				String challengeType;

				// Rows 0, 1 and 3 are around-the-wall kicks and rows 2, 4 and 5 go over the wall;
				// the row loop below uses the same split for the titles.
				if (index == 0 || index == 1 || index == 3) {
					challengeTitle = R.string.around_the_wall;
					challengeType = "around_wall";
				} else {
					challengeTitle = R.string.over_the_wall;
					challengeType = "over_wall";
				}

				VideoFragment videoFragment = new VideoFragment();
				Bundle args = new Bundle();
				args.putBoolean("muteButtonNeeded", false);
				args.putInt("videoTitle", challengeTitle);
				args.putInt("videoResId", videoResId);
				args.putInt("videoPlayerType", 1);
				args.putString("challengeType", challengeType);
				// Difficulty is index / 2 with integer division, so rows 0–1 give 0, rows 2–3 give
				// 1 and rows 4–5 give 2.
				args.putInt("difficulty", (index / 2));
				args.putInt("selectionIndex", index);
				args.putDouble("challengeSpeed", challengeSpeed);
				args.putDouble("challengeRps", challengeRps);
				args.putInt("foot", foot.ordinal());
				videoFragment.setArguments(args);
				mainActivity.showFragment(videoFragment, true);
			}
		};

		for (int i = 0; i < 6; i++) {
			View view = View.inflate(getActivity(), R.layout.pro_challenge_item, null);
			TextView tv = (TextView) view.findViewById(R.id.challenge_title);
			if (i == 0 || i == 1 || i == 3) {
				tv.setText(R.string.around_the_wall);
			} else {
				tv.setText(R.string.over_the_wall);
			}
			ImageView skillLevel = (ImageView) view.findViewById(R.id.skill_level_image);
			// The skill-level drawable is looked up by name at run time, one higher than the
			// difficulty: row 4 gives challenges_skill_level_3.
			skillLevel.setImageResource(getResources().getIdentifier(
					"challenges_skill_level_" + ((i / 2) + 1), "drawable", getActivity().getPackageName()));
			ImageView iv = (ImageView) view.findViewById(R.id.image);
			iv.setImageResource(getResources().getIdentifier("prochallenge_kicksetup" + i, "drawable",
					getActivity().getPackageName()));
			if (foot == Foot.LEFT) {
				// Mirror the setup image horizontally for a left-footed kick.
				iv.setScaleX(-1.0f);
			}
			view.setTag(i);
			view.setOnClickListener(onClickListener);
			this.container.addView(view);
			// A divider goes after every row except the last, giving five dividers between six
			// rows.
			if (i < 5) {
				View.inflate(getActivity(), R.layout.divider, this.container);
			}
		}
		return rootView;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.pro_challenge);
	}

	@Override
	public void onClick(View v) {
		// Clicks within 200 ms of the last accepted one return without updating the timestamp.
		if (SystemClock.elapsedRealtime() - lastClickTime < 200) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
	}

}
