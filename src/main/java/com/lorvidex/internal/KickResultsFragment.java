/*
 * Shows the results of one recorded kick: a header with speed, spin, foot and a favorite star,
 * above a swipeable pager of detail panels whose set and order depend on the kick context, with a
 * video panel added last when the kick has a video path. newInstance packs the kick, context and
 * mode flags into arguments that onCreate reads back. onCreateView builds and feeds the panels,
 * then reopens the kind of page last viewed, which the page listener stores in SessionPrefs.
 * onResume and onPause register and unregister an accelerometer listener and start or stop
 * trajectory and video playback. Tilting the phone sideways while the trajectory or video panel is
 * current opens a landscape view, gated by sensorArmed and autoRotateTriggered.
 */
package com.lorvidex.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;
import com.lorvidex.smartball.ui.kickit.FlightPathLandscapeActivity;
import com.lorvidex.smartball.ui.kickit.ResultsCoachNotesPanel;
import com.lorvidex.smartball.ui.kickit.ResultsSpeedListPanel;
import com.lorvidex.smartball.ui.kickit.ResultsSpinPanel;
import com.lorvidex.smartball.ui.kickit.ResultsStrikePanel;
import com.lorvidex.smartball.ui.kickit.ResultsTrajectoryPanel;
import com.lorvidex.smartball.ui.kickit.ResultsVideoPanel;
import com.lorvidex.smartball.ui.views.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class KickResultsFragment extends MainFragment implements SensorEventListener {
	/**
	 * Package-visible because the same key carries the kick to the landscape flight path activity
	 * in onSensorChanged.
	 */
	static final String EXTRA_KICK_DATA = "kick_data";
	private static final String EXTRA_KICK_CONTEXT = "kick_context";
	private static final String EXTRA_REVIEW_MODE = "review_mode";
	private static final String EXTRA_FAVORITES_MODE = "favorites_mode";

	/**
	 * The star toggle changes this object's favorite flag in place and then saves the same object
	 * on a background thread.
	 */
	KickData kickData;
	KickContext kickContext;
	private boolean reviewMode;
	private boolean metric;
	ViewPager pager;
	private View button;
	TextView title;
	private TextView speedValue;
	private TextView speedUnit;
	private TextView spinValue;
	private TextView footDescription;
	private ImageView footImage;
	ImageView starImage;
	ImageView rightArrow, leftArrow;
	private SensorManager sensorManager;
	private Sensor sensor;
	private Handler handler;

	private CirclePageIndicator indicator;
	ResultsTrajectoryPanel trajectoryPanel;
	ResultsVideoPanel videoPanel;
	ResultsSpinPanel spinPanel;
	ResultsStrikePanel strikePanel;
	private ResultsCoachNotesPanel coachNotesPanel;
	private ResultsSpeedListPanel speedListPanel;
	/**
	 * Index in this list equals pager position, so the page listener, arrows and page restore
	 * index into it directly.
	 */
	final List<BaseResultsPanel> panels = new ArrayList<BaseResultsPanel>();
	private boolean favoritesMode = false;
	/**
	 * Elapsed-realtime stamp of the last menu tap acted on, used for the 500 ms debounce.
	 */
	private long lastOptionTime = 0;
	/**
	 * Set when a tilt launches a landscape view so later accelerometer events do not launch it
	 * again; cleared at the end of onResume.
	 */
	private boolean autoRotateTriggered = false;
	/**
	 * Tilt handling does nothing while this is false: during pause, and for 1.5 s after every
	 * resume but the first.
	 */
	boolean sensorArmed = false;
	/**
	 * Lets onResume tell the first resume, which arms tilt at once, from later ones, which arm
	 * after a delay.
	 */
	private int resumeCount = 0;

	public KickResultsFragment() {
	}

	/**
	 * The context enum is stored as its int code and rebuilt with fromCode in onCreate.
	 */
	public static KickResultsFragment newInstance(KickContext context, KickData kickRecord, boolean reviewMode, boolean favoritesMode) {
		KickResultsFragment fragment = new KickResultsFragment();
		Bundle b = new Bundle();
		b.putParcelable(EXTRA_KICK_DATA, kickRecord);
		b.putInt(EXTRA_KICK_CONTEXT, context.getCode());
		b.putBoolean(EXTRA_REVIEW_MODE, reviewMode);
		b.putBoolean(EXTRA_FAVORITES_MODE, favoritesMode);
		fragment.setArguments(b);
		return fragment;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Arguments must exist, so the fragment has to be created through newInstance rather than
		// the bare constructor.
		kickData = getArguments().getParcelable(EXTRA_KICK_DATA);
		kickContext = KickContext.fromCode(getArguments().getInt(EXTRA_KICK_CONTEXT));
		reviewMode = getArguments().getBoolean(EXTRA_REVIEW_MODE, false);
		favoritesMode = getArguments().getBoolean(EXTRA_FAVORITES_MODE, false);
		sensorArmed = false;
		// Used by onResume to post the delayed re-arming of tilt detection.
		handler = new Handler();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.kick_results, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// taps within 500 ms of the last handled one are not acted on
		if (SystemClock.elapsedRealtime() - lastOptionTime < 500) {
			super.onOptionsItemSelected(item);
		} else {
			lastOptionTime = SystemClock.elapsedRealtime();
			// Only the share item is handled here; other item ids go to the superclass.
			switch (item.getItemId()) {
				case R.id.kick_results_share:
					ShareResultsDialog.newInstance(kickData).show(getActivity().getSupportFragmentManager(), null);
					return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Review mode uses its own layout, and the results button gets no click listener in that
		// mode.
		if (reviewMode) {
			rootView = inflater.inflate(R.layout.fragment_kick_results_review_mode, null);
		} else {
			rootView = inflater.inflate(R.layout.fragment_kick_results, null);
		}
		metric = SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.METRIC;

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		button = rootView.findViewById(R.id.button);
		title = (TextView) rootView.findViewById(R.id.title);
		speedValue = (TextView) rootView.findViewById(R.id.speed_value);
		speedUnit = (TextView) rootView.findViewById(R.id.speed_unit);
		spinValue = (TextView) rootView.findViewById(R.id.spin_value);
		footDescription = (TextView) rootView.findViewById(R.id.foot_descrip);
		footImage = (ImageView) rootView.findViewById(R.id.foot_image);
		starImage = (ImageView) rootView.findViewById(R.id.star_image);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);

		if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL) {
			speedUnit.setText(getString(R.string.mph).toLowerCase());
		} else {
			speedUnit.setText(getString(R.string.kph).toLowerCase());
		}

		// These static labels come from the layout and are lowercased at runtime to match the
		// other header text.
		int[] texts = {R.id.speed_title, R.id.spin_title, R.id.foot_title, R.id.favorite_title, R.id.spin_unit};
		for (int textId : texts) {
			TextView text = (TextView) rootView.findViewById(textId);
			text.setText(text.getText().toString().toLowerCase());
		}

		// Raw kick values are converted and rounded for the unit chosen in SessionPrefs.
		speedValue.setText("" + SwingSample.roundSpeed(kickData.speed, SessionPrefs.getMeasureUnit(getActivity())));
		spinValue.setText("" + SwingSample.toRpm(kickData.spinRate, SessionPrefs.getMeasureUnit(getActivity())));
		if (kickData.foot == Foot.LEFT) {
			footDescription.setText(getString(R.string.left).toLowerCase());
			// Mirroring with scaleX -1 lets one foot drawable serve left kicks, while 1 restores
			// the normal orientation for right.
			footImage.setScaleX(-1);
		} else {
			footDescription.setText(getString(R.string.right).toLowerCase());
			footImage.setScaleX(1);
		}

		if (kickData.favorite) {
			starImage.setImageResource(R.drawable.star_filled);
		}

		View favoriteLayout = rootView.findViewById(R.id.favorite_layout);
		favoriteLayout.setOnClickListener(new BaseClickListener() {
			// Both branches below assign this before it is copied back, since the flag is either
			// true or false.
			boolean newFavorite;

			@Override
			public void onClick(View v) {
				playSound(R.raw.favorite_star);
				if (kickData.favorite) {
					starImage.setImageResource(R.drawable.star_empty);
					newFavorite = false;
				} else if (!kickData.favorite) {
					starImage.setImageResource(R.drawable.star_filled);
					newFavorite = true;
				}

				kickData.favorite = newFavorite;

				// The star changes at once while the record book update runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						RecordBookManager.updateKick(GlobalApp.getInstance(), kickData);
					}
				}).start();

			}
		});

		// Each context gets its own panel set; for example KICK_IT yields strike, spin,
		// trajectory. A context matching no branch leaves the list empty unless a video panel is
		// added.
		if (kickContext == KickContext.KICK_IT) {
			trajectoryPanel = new ResultsTrajectoryPanel(getActivity());
			spinPanel = new ResultsSpinPanel(getActivity());
			strikePanel = new ResultsStrikePanel(getActivity());
			panels.add(strikePanel);
			panels.add(spinPanel);
			panels.add(trajectoryPanel);

		} else if (kickContext == KickContext.GET_BETTER_BALL_STRIKE) {
			strikePanel = new ResultsStrikePanel(getActivity());
			spinPanel = new ResultsSpinPanel(getActivity());
			coachNotesPanel = new ResultsCoachNotesPanel(getActivity());
			panels.add(strikePanel);
			panels.add(spinPanel);
			panels.add(coachNotesPanel);
		} else if (kickContext == KickContext.GET_BETTER_STRIKE_WITH_POWER) {
			strikePanel = new ResultsStrikePanel(getActivity());
			speedListPanel = new ResultsSpeedListPanel(getActivity());
			trajectoryPanel = new ResultsTrajectoryPanel(getActivity());
			coachNotesPanel = new ResultsCoachNotesPanel(getActivity());
			panels.add(strikePanel);
			panels.add(speedListPanel);
			panels.add(trajectoryPanel);
			panels.add(coachNotesPanel);
		} else if (kickContext == KickContext.GET_BETTER_AROUND_THE_WALL || kickContext == KickContext.GET_BETTER_OVER_THE_WALL) {
			strikePanel = new ResultsStrikePanel(getActivity());
			spinPanel = new ResultsSpinPanel(getActivity());
			trajectoryPanel = new ResultsTrajectoryPanel(getActivity());
			coachNotesPanel = new ResultsCoachNotesPanel(getActivity());
			panels.add(strikePanel);
			panels.add(spinPanel);
			panels.add(trajectoryPanel);
			panels.add(coachNotesPanel);
		} else if (kickContext == KickContext.GET_BETTER_NO_SPIN) {
			strikePanel = new ResultsStrikePanel(getActivity());
			spinPanel = new ResultsSpinPanel(getActivity());
			coachNotesPanel = new ResultsCoachNotesPanel(getActivity());
			panels.add(strikePanel);
			panels.add(spinPanel);
			panels.add(coachNotesPanel);
		}

		if (!TextUtils.isEmpty(kickData.videoPath)) {
			videoPanel = new ResultsVideoPanel(getActivity());
			videoPanel.setVideoFile(kickData.videoPath);
			panels.add(videoPanel);
		}

		// A limit of size minus one keeps every panel attached while swiping; for example five
		// panels give a limit of four.
		pager.setOffscreenPageLimit(panels.size() - 1);
		pager.setAdapter(new ViewListPagerAdapter<>(panels));
		for (BaseResultsPanel panel : panels) {
			panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// The trajectory panel loads the kick through loadKick with true, and every other
			// panel through setKickData.
			if (panel instanceof ResultsTrajectoryPanel) {
				((ResultsTrajectoryPanel) panel).loadKick(kickData, true);
			} else {
				panel.setKickData(kickData);
			}
		}

		indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		indicator.setOnPageChangeListener(new PageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The stored page type is read back below so the next results screen opens on the
				// same kind of panel.
				if (panels.get(position) instanceof ResultsStrikePanel) {
					SessionPrefs.setLastResultPageViewed("strike");
				} else if (panels.get(position) instanceof ResultsSpinPanel) {
					SessionPrefs.setLastResultPageViewed("spin");
				} else if (panels.get(position) instanceof ResultsSpeedListPanel) {
					SessionPrefs.setLastResultPageViewed("speed_list");
				} else if (panels.get(position) instanceof ResultsCoachNotesPanel) {
					SessionPrefs.setLastResultPageViewed("coach_notes");
				} else if (panels.get(position) instanceof ResultsTrajectoryPanel) {
					SessionPrefs.setLastResultPageViewed("trajectory");

				} else if (panels.get(position) instanceof ResultsVideoPanel) {
					SessionPrefs.setLastResultPageViewed("video");
				}

				if (position < panels.size()) {
					title.setText(panels.get(position).getTitle());
				}

				// Arrows dim at the ends: with three panels, position 0 disables left and position
				// 2 disables right. With one panel only the first branch runs, so the right arrow
				// stays enabled.
				if (position == 0) {
					leftArrow.setAlpha(0.15f);
					leftArrow.setEnabled(false);
					rightArrow.setAlpha(1.0f);
					rightArrow.setEnabled(true);
				} else if (position == panels.size() - 1) {
					leftArrow.setAlpha(1.0f);
					leftArrow.setEnabled(true);
					rightArrow.setAlpha(0.15f);
					rightArrow.setEnabled(false);
				} else {
					leftArrow.setAlpha(1.0f);
					leftArrow.setEnabled(true);
					rightArrow.setAlpha(1.0f);
					rightArrow.setEnabled(true);
				}

				// setCurrentPanel feeds getCurrentPanel, which onSensorChanged checks before
				// opening the landscape flight path view.
				if (trajectoryPanel != null) {
					if (panels.get(position) instanceof ResultsTrajectoryPanel) {
						trajectoryPanel.setCurrentPanel(true);
						trajectoryPanel.playTrajectory();
					} else {
						trajectoryPanel.setCurrentPanel(false);
					}
				}

				// The strike panel is reset whenever a different page is selected.
				if (strikePanel != null) {
					if (!(panels.get(position) instanceof ResultsStrikePanel)) {
						strikePanel.reset();
					}
				}

				if (spinPanel != null) {
					if (!(panels.get(position) instanceof ResultsSpinPanel)) {
						spinPanel.startSpin();
					}
				}

				// Video plays only while its page is selected and is paused on any other page.
				if (videoPanel != null) {
					if (panels.get(position) instanceof ResultsVideoPanel) {
						videoPanel.setCurrentPanel(true);
						videoPanel.startVideo();
					} else {
						videoPanel.setCurrentPanel(false);
						videoPanel.pauseVideo();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		// Sets the title and left-arrow state for position 0 here instead of waiting for the page
		// listener.
		if (panels.size() > 0) {
			title.setText(panels.get(0).getTitle());
		}

		leftArrow.setAlpha(0.15f);
		leftArrow.setEnabled(false);

		leftArrow.setOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v) {
				// Clamped to 0 and the last adapter index so taps at either end keep the current
				// page.
				pager.setCurrentItem(Math.max(pager.getCurrentItem() - 1, 0), true);
			}
		});

		rightArrow.setOnClickListener(new BaseClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(Math.min(pager.getCurrentItem() + 1, pager.getAdapter().getCount() - 1), true);
			}
		});

		// In review mode this button has no listener.
		if (!reviewMode) {
			button.setOnClickListener(new BaseClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.onResultsButtonClicked();
				}
			});
		}

		if (SessionPrefs.isDemoModeEnabled()) {
			rootView.findViewById(R.id.demo_notification).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.demo_notification).setOnClickListener(new BaseClickListener() {
				@Override
				public void onClick(View v) {
					playSound(R.raw.alert);
					new DialogBuilder(rootView.getContext()).setTitle(R.string.demo_mode_dialog_title).setMessage(R.string.demo_mode_dialog_description)
							.setPositiveButton(R.string.ok).show();
				}
			});
		}

		// In favorites mode the toggle is disabled and the star just mirrors the saved flag.
		if (favoritesMode) {
			findView(R.id.favorite_layout).setClickable(false);
			starImage.setImageResource(kickData.favorite ? R.drawable.star_filled : R.drawable.star_empty);
		}

		boolean viewingLastPage = false;
		int lastViewingPage = 0;

		// The stored type must be non-null, since equals is called on it each pass. When it
		// matches no panel in this context, for example coach_notes under KICK_IT, page 0 is used.
		String lastPageViewed = SessionPrefs.getLastResultPageViewed();

		for (int k = 0; k < panels.size(); k++) {
			if (lastPageViewed.equals("spin")) {
				if (panels.get(k) instanceof ResultsSpinPanel) {
					viewingLastPage = true;
					lastViewingPage = k;
				}
			} else if (lastPageViewed.equals("strike")) {
				if (panels.get(k) instanceof ResultsStrikePanel) {
					viewingLastPage = true;
					lastViewingPage = k;
				}
			} else if (lastPageViewed.equals("speed_list")) {
				if (panels.get(k) instanceof ResultsSpeedListPanel) {
					viewingLastPage = true;
					lastViewingPage = k;
				}
			} else if (lastPageViewed.equals("coach_notes")) {
				if (panels.get(k) instanceof ResultsCoachNotesPanel) {
					viewingLastPage = true;
					lastViewingPage = k;
				}
			} else if (lastPageViewed.equals("trajectory")) {
				if (panels.get(k) instanceof ResultsTrajectoryPanel) {
					viewingLastPage = true;
					lastViewingPage = k;
				}
			} else if (lastPageViewed.equals("video")) {
				if (panels.get(k) instanceof ResultsVideoPanel) {
					viewingLastPage = true;
					lastViewingPage = k;
				}
			}
		}

		// Goes by the stored type, not the found index. If the type is video and a video panel
		// exists, that panel is the restored page and is left alone.
		if (!lastPageViewed.equals("video") && videoPanel != null) {
			videoPanel.rewindOrPause();
		}

		if (viewingLastPage) {
			pager.setCurrentItem(lastViewingPage);
		} else {
			pager.setCurrentItem(0);
		}

		return rootView;
	}

	@Override
	public String getTitle() {
		return getString(R.string.results);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeCount++;

		// after the first resume, tilt detection is re-armed only after a short delay
		if (resumeCount > 1) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sensorArmed = true;
				}
			}, 1500);

		} else {
			sensorArmed = true;
		}

		// Registered on every resume and unregistered in onPause, so events arrive only while the
		// fragment is resumed.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		if (trajectoryPanel != null) {
			trajectoryPanel.setKickData(kickData);
			trajectoryPanel.startTrajectory();
		}

		if (videoPanel != null) {
			videoPanel.resumeVideo();
		}
		// Allows one more tilt launch after returning to this screen.
		autoRotateTriggered = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Relies on sensorManager having been set in onResume.
		sensorManager.unregisterListener(this);
		if (trajectoryPanel != null) {
			trajectoryPanel.stopRefresh();
		}

		if (videoPanel != null) {
			videoPanel.savePausedPosition();
		}
		// Disarms at once, while re-arming on resume may be delayed.
		sensorArmed = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (speedListPanel != null) {
			speedListPanel.clear();
		}
		if (videoPanel != null) {
			videoPanel.stopProgressUpdates();
		}
	}

	public Bitmap getTrajectoryBitmap() {
		// Returns null when the current context has no trajectory panel.
		return trajectoryPanel != null ? trajectoryPanel.getTrajectoryBitmap() : null;
	}

	/**
	 * A fresh player is created per sound and released when playback completes, so overlapping
	 * taps each get their own player.
	 */
	public void playSound(int id) {
		MediaPlayer audio = MediaPlayer.create(getActivity(), id);
		audio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
		audio.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from launchVideoIntent, request code 2, reach the video panel here.
		if (videoPanel != null) {
			videoPanel.setResultIntent(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void launchVideoIntent() {
		// Called from onSensorChanged only after checking that videoPanel is non-null.
		startActivityForResult(videoPanel.getVideoIntent(), 2);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Accelerometer x and y in m/s²; gravity gives about 9.8 on the axis pointing down. For
		// example x 9.5 and y 0.8 with the phone on its side passes the right test, while y near
		// 9.8 when held upright fails y < 2.
		float x = event.values[0];
		float y = event.values[1];

		if (x > 7 && y < 2 && !autoRotateTriggered) { // right
			if (sensorArmed) {
				// This preference is set on any armed sideways tilt, even when neither panel below
				// is current.
				SessionPrefs.setViewingTraj(true);
				if (trajectoryPanel != null && trajectoryPanel.getRotationEnabled() && trajectoryPanel.getCurrentPanel()) {
					autoRotateTriggered = true;
					// The activity is started from the application context, which needs
					// FLAG_ACTIVITY_NEW_TASK.
					Intent i = new Intent(getActivity(), FlightPathLandscapeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra(KickResultsFragment.EXTRA_KICK_DATA, kickData);
					GlobalApp.getInstance().startActivity(i);
				}

				if (videoPanel != null && videoPanel.getCurrentPanel()) {
					autoRotateTriggered = true;
					launchVideoIntent();
				}

			}
		} else if (x < -7 && y < 2 && !autoRotateTriggered) { // left
			if (sensorArmed) {
				SessionPrefs.setViewingTraj(true);
				if (trajectoryPanel != null && trajectoryPanel.getRotationEnabled() && trajectoryPanel.getCurrentPanel()) {
					autoRotateTriggered = true;
					Intent i = new Intent(getActivity(), FlightPathLandscapeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra(KickResultsFragment.EXTRA_KICK_DATA, kickData);
					GlobalApp.getInstance().startActivity(i);
				}

				if (videoPanel != null && videoPanel.getCurrentPanel()) {
					autoRotateTriggered = true;
					launchVideoIntent();
				}
			}

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
