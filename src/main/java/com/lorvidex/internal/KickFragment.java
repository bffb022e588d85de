/*
 * Runs the kick screen for a smart ball. A polling runnable that reposts itself after 500 ms and a
 * broadcast receiver both move the BallState machine: NO_PAIRED_BALL, CONNECTING and
 * TAP_WHEN_READY while idle, then KICK_IT, SEARCHING and DOWNLOADING during a kick. showState maps
 * each state to entries of the views array, and crossFadeViews fades those in while fading out the
 * rest. A tap on the ball asks BallConnectionService to prepare a kick, and the service's
 * broadcasts then carry the flow to armKick, onKickDetected, onDownloadProgress and
 * onKickDataAvailable; demo mode fakes that sequence with delayed runnables. With the camera on,
 * the kick is saved only once both the kick data and the trimmed video exist. The kick is saved on
 * a background thread, after which a results fragment chosen by KickContext is shown and resetKick
 * returns the screen to idle polling.
 */
package com.lorvidex.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.provider.bluetooth.BallConnectionService;
import com.lorvidex.smartball.ui.MainActivity;
import com.lorvidex.smartball.ui.views.CircleProgressIndicator;
import com.lorvidex.smartball.ui.views.PulsingCircleView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class KickFragment extends Fragment
{
    /**
     * Read from the arguments in onCreate; it picks the layout variant in showState, the analytics
     * event, the session counting rules and the results fragment in navigateToResult.
     */
    KickContext kickContext;
    /**
     * Fetched lazily from MainActivity by the poll, so it stays null until the first poll runs
     * with an activity attached; every use is null-checked except in KickPairingDialog.onDismiss.
     */
    BallConnectionService ballService;
    /**
     * Null until the first poll or a restored bundle sets it, and set back to null inside
     * resetKick so that every "state != X" test in the poll passes and the right idle state is
     * applied again.
     */
    BallState state;
    private BallStateListener stateListener;
    
    private MediaPlayer mediaPlayer;
    private TextView powerPlayerText;
    private MenuItem cameraToggleItem;
    private VideoRecorder videoRecorder;
    /**
     * Only onCreateOptionsMenu and the camera toggle set this, and the menu is inflated only
     * outside CHALLENGE_PRO and CHALLENGE_POWER, so in those two contexts it stays false and no
     * video is recorded.
     */
    private boolean cameraOn;
    
    /**
     * videoProcessed and kickDetected form a rendezvous between the kick data and the trimmed
     * video: whichever of onKickDataAvailable or onVideoTrimmed runs second is the one that saves
     * the kick.
     */
    private boolean videoProcessed;
    private boolean kickDetected;
    
    /**
     * Destination of the trimmed clip. It is assigned only when a recording starts and cleared by
     * resetKick, and onVideoTrimmed does nothing while it is null.
     */
    private String videoPath;
    /**
     * Wall-clock time of the kick. It becomes the saved kick's timestamp and is the reference
     * point when the raw video is trimmed; armKick zeroes it.
     */
    private long kickStartTime;
    
    /**
     * Set when the error dialog could not be shown; onStart shows the stored pendingError once and
     * then clears the flag.
     */
    private boolean hasPendingError;
    private ErrorCode pendingError;

    KickData kickData;
    /**
     * Set when navigateToResult threw; onStart retries navigation with kickData once and clears
     * the flag.
     */
    private boolean pendingKickRetry;
    
    /**
     * Set when KICK_IT begins and cleared by armKick and resetKick. While it is set, the ball's
     * click listener ignores taps.
     */
    boolean kickInProgress;
    float downloadProgress;
    Handler handler;
    
    View rootView;
    ImageView footIndicator;
    CircleProgressIndicator progressIndicator;
    TextView progressText;
    TextView kickIndicatorValue;
    
    private RelativeLayout ballLayout;    
    /**
     * Fixed index map filled in onCreateView (0 ball, 1 header, 10 cancel, 11 progress, 15 low
     * battery, and so on). showState, armKick and the SEARCHING branch address views by these
     * indices, so reordering the array changes what each state shows.
     */
    final View[] views = new View[16];
    Foot footSide = Foot.RIGHT;
    
    /**
     * Written by the poll from the ball's battery level and read by the TAP_WHEN_READY layout to
     * decide whether the low-battery banner is shown.
     */
    boolean lowBattery;
    /**
     * Keeps the firmware-too-old dialog to one automatic showing per fragment instance; a tap on
     * the ball in CONNECTING can still show it again.
     */
    boolean ballTooOldShown;
    
    /**
     * Idle-state driver. On each run it re-derives the state from demo mode, the paired ball id
     * and the service connection, and it fades the low-battery banner in or out. It posts itself
     * again 500 ms later.
     */
    private final Runnable pollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // While detached, nothing is evaluated but the repost still happens, so polling
            // resumes once an activity is attached again.
            if (getActivity() != null)
            {
                if (ballService == null)
                {
                    ballService = ((MainActivity) getActivity()).getBallConnectionService();
                }
                
                // Demo mode skips the pairing and connection checks and is always ready to tap.
                if (SessionPrefs.isDemoModeEnabled())
                {
                    if (state != BallState.TAP_WHEN_READY)
                    {
                        setState(BallState.TAP_WHEN_READY);
                    }
                }
                else 
                {
                    // A missing paired id wins over any connection status: the screen shows
                    // NO_PAIRED_BALL until pairing stores an id.
                    if (SessionPrefs.getPairedBallId(getActivity()) == null)
                    {
                        if (state != BallState.NO_PAIRED_BALL)
                        {
                            setState(BallState.NO_PAIRED_BALL);
                        }
                    } 
                    else 
                    {
                        // Connected: an outdated firmware keeps the screen in CONNECTING,
                        // otherwise it becomes TAP_WHEN_READY. These writes only happen when the
                        // state differs, so an active kick state is overwritten here, which is why
                        // KICK_IT stops this runnable.
                        if (ballService != null && ballService.isBallConnected())
                        {
                            if (isBallUpdateRequired())
                            {
                                if (!ballTooOldShown)
                                {
                                    ballTooOldShown = true;
                                    showBallVersionTooOld(); 
                                }
                                
                                if (state != BallState.CONNECTING)
                                {
                                    setState(BallState.CONNECTING);
                                }
                                
                                // Returns early so the battery banner is not updated while the
                                // firmware is too old; the repost here replaces the one at the
                                // end.
                                handler.postDelayed(this, 500);
                                return;
                            }
                            else 
                            {
                                if (state != BallState.TAP_WHEN_READY)
                                {
                                    setState(BallState.TAP_WHEN_READY);
                                }
                            }
                            
                            if (ballService != null && ballService.getBallInfo() != null)
                            {
                                int batteryLevel = ballService.getBallInfo().getBatteryLevel();
                                
                                // A level of 0 is not treated as low. For example, 7 gives true,
                                // while 0 and 10 give false; checkLowBattery uses <= 10, so it
                                // counts 10 as low.
                                lowBattery = batteryLevel > 0 && batteryLevel < 10;
                                
                                if (lowBattery)
                                {
                                    // Fades in only when the banner is not already fully visible.
                                    // The fade is skipped while a crossFadeViews animation is
                                    // running, so the two animations never set this view's alpha
                                    // at the same time.
                                    if (views[15].getAlpha() != 1.0f || views[15].getVisibility() != View.VISIBLE)
                                    {
                                        if (fadeAnimator == null)
                                        {
                                            views[15].setAlpha(0);
                                            views[15].setVisibility(View.VISIBLE);
                                            views[15].animate().alpha(1.0f).start();
                                        }
                                    }
                                }
                                else
                                {
                                    // The fade-out mirrors the fade-in. GONE is applied only when
                                    // the animation ends, so the banner keeps its space while it
                                    // fades.
                                    if (views[15].getAlpha() != 0.0f || views[15].getVisibility() != View.GONE)
                                    {
                                        if (fadeAnimator == null)
                                        {
                                            views[15].setAlpha(1.0f);
                                            views[15].animate().alpha(0.0f).setListener(new AnimatorListenerAdapter()
                                            {
                                                @Override
                                                public void onAnimationEnd(Animator animator)
                                                {
                                                    views[15].setVisibility(View.GONE);
                                                }
                                            }).start();
                                        }
                                    }                                            
                                }
                            }
                        } 
                        else 
                        {
                            // Connected is false or the service is missing, so the screen stays in
                            // CONNECTING and shows the connecting text and views.
                            if (state != BallState.CONNECTING)
                            {
                                setState(BallState.CONNECTING);
                            }
                        }
                    }
                }
            }
            
            handler.postDelayed(this, 500);
        }
    };
    
    /**
     * Maps the service's and the video processor's broadcasts to the kick flow. It is registered
     * in onCreateView and unregistered in onDestroyView or onDestroy.
     */
    private final BroadcastReceiver kickReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "com.lorvidex.smartball.action.SCANNING_FOR_BALLS":
                    // A scan that starts during the post-kick SEARCHING phase does not move the
                    // screen back to CONNECTING, so the kick flow keeps its place.
                    if (state != BallState.SEARCHING)
                    {
                        setState(BallState.CONNECTING);
                    }
                    break;
                case "com.lorvidex.smartball.action.DISCONNECTED_FROM_BALL":
                    onBallDisconnected();
                    break;
                case "com.lorvidex.smartball.action.PAIRED_TO_BALL":
                    setState(BallState.TAP_WHEN_READY);
                    break;
                case "com.lorvidex.smartball.action.BALL_ERROR":
                    // The code extra is passed on, but onBallError shows the same generic dialog
                    // whatever the value.
                    int error = intent.getIntExtra("EXTRA_ERROR_CODE", 0);
                    onBallError(error);
                    break;
                case "com.lorvidex.smartball.action.READY_TO_KICK":
                    // The service reports that it is ready after prepareKick. armKick throws
                    // unless the state is KICK_IT, so a late broadcast after a cancel is ignored
                    // here.
                    if (state == BallState.KICK_IT)
                    {
                        armKick();
                    }
                    break;
                case "com.lorvidex.smartball.action.KICK_DETECTED":
                    onKickDetected();
                    break;
                case "com.lorvidex.smartball.action.KICK_DOWNLOAD_PROGRESS":
                    float progress = intent.getFloatExtra("EXTRA_DOWNLOAD_PROGRESS", 0.0f);
                    onDownloadProgress(progress);
                    break;
                case "com.lorvidex.smartball.action.ACTION_KICK_DATA_AVAILABLE":
                    KickData data = intent.getParcelableExtra("EXTRA_KICK_DATA");
                    onKickDataAvailable(data);
                    break;
                case "com.lorvidex.smartball.action.ACTION_KICK_FAILED":
                    // A missing extra maps -1 through ErrorCode.fromCode; whatever that yields is
                    // what the dialog maps to a message.
                    ErrorCode code = ErrorCode.fromCode(intent.getIntExtra("EXTRA_ERROR_CODE", -1));
                    onKickError(code);
                    break;
                case "com.lorvidex.smartball.action.ACTION_KICK_TIMEOUT":
                    onKickTimeout();
                    break;
                // -1 is used as the default when either extra is missing; onVideoTrimmed uses both
                // values without checking them.
                case "VIDEO_PROCESS_FINISHED":
                    long startTime = intent.getLongExtra("VIDEO_START_TIME", -1);
                    int duration = intent.getIntExtra("VIDEO_DURATION", -1);
                    onVideoTrimmed(startTime, duration);
                    break;
            }
        }
    };
    
	/**
	 * Only the context ordinal goes into the arguments. The CHALLENGE_PRO code paths also read
	 * "foot", "challengeType", "videoResId", "difficulty" and "selectionIndex" from the same
	 * Bundle, so a caller using that context has to add them to getArguments() before the fragment
	 * runs.
	 */
	public static KickFragment newInstance(KickContext context)
	{
		KickFragment fragment = new KickFragment();
		Bundle args = new Bundle();
		args.putInt("KickContext", context.ordinal());
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

	    setHasOptionsMenu(true);
		// The round trip relies on KickContext.fromCode accepting the ordinal stored by
		// newInstance; an absent key falls back to 0.
		kickContext = KickContext.fromCode(getArguments().getInt("KickContext", 0));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Bound to the thread that creates the view, which is the main thread for fragment
		// callbacks, so every runnable posted here may touch views.
		handler = new Handler(Looper.myLooper());
		rootView = inflater.inflate(R.layout.fragment_ball_kick, null);
		
		// The order of these lookups defines the index map that the rest of the class depends on.
		views[0] = rootView.findViewById(R.id.ball);
		views[1] = rootView.findViewById(R.id.header_text);
		views[2] = rootView.findViewById(R.id.tap_ready_text);
		views[3] = rootView.findViewById(R.id.big_kick_text);
		views[4] = rootView.findViewById(R.id.centered_ball_text);
		views[5] = rootView.findViewById(R.id.kick_foot_option);
		views[6] = rootView.findViewById(R.id.big_kick_it_text);
		views[7] = rootView.findViewById(R.id.kick_arrow);
		views[8] = rootView.findViewById(R.id.green_circle_bg);
		views[9] = rootView.findViewById(R.id.pulsing_circle);
		views[10] = rootView.findViewById(R.id.cancel_button);
        views[11] = rootView.findViewById(R.id.progress_indicator_layout);
        views[12] = rootView.findViewById(R.id.pro_video_options);
        views[13] = rootView.findViewById(R.id.power_player_text);
        views[14] = rootView.findViewById(R.id.kick_count_indicator);
        views[15] = rootView.findViewById(R.id.low_battery_layout);
        
        footIndicator = (ImageView) rootView.findViewById(R.id.foot_indicator);
        powerPlayerText = (TextView) rootView.findViewById(R.id.power_player_text);
	    ballLayout = (RelativeLayout) rootView.findViewById(R.id.ball_layout);
	    kickIndicatorValue = (TextView) rootView.findViewById(R.id.kick_indicator_value);
        progressIndicator = (CircleProgressIndicator) rootView.findViewById(R.id.progress_indicator);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        
		// The ball is the main button. A tap acts only on the idle states: it starts a kick, opens
		// pairing, or explains why the ball is not ready. Kick states and active kicks ignore
		// taps.
		views[0].setOnClickListener(new BaseClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			    if (!kickInProgress)
			    {
			        if (state == BallState.TAP_WHEN_READY)
			        {
                        // In KICK_IT the first kick shows a tips screen until the
                        // "kick_it_first_kick_tips" flag is set; the state then stays
                        // TAP_WHEN_READY and a later tap starts the kick.
                        if (kickContext == KickContext.KICK_IT && !SessionPrefs.isFlagSet("kick_it_first_kick_tips"))
                        {
                            ((MainActivity) getActivity()).showFragment(FirstKickTipsFragment2.newInstance(), true);
                        }
                        else 
                        {
                            setState(BallState.KICK_IT);
                        }
			        }
			        else if (state == BallState.NO_PAIRED_BALL)
			        {
			            // Pairing needs Bluetooth, so the user is first asked to enable it and
			            // must tap again afterwards.
			            if (!BallPairingManager.isBluetoothEnabled())
	                    {
	                        showBluetoothRequired();
	                    }
	                    else
	                    {
	                        createPairingDialog().show(getActivity().getSupportFragmentManager(), "PairingDialog");
	                    }
			        }
			        else if (state == BallState.CONNECTING)
			        {
						// In CONNECTING the tap explains the cause: outdated firmware, or
						// otherwise a generic not-connected dialog.
						if (isBallUpdateRequired())
						{
							showBallVersionTooOld();
						}
						else
						{
							createConnectingDialog().show(getActivity().getSupportFragmentManager(), "ConnectingDialog");
						}
			        }
			    }
			}
		});
		
        // The stored foot side sets the initial indicator image; the touch listener below keeps
        // the field, the image and the preference in step.
        footSide = SessionPrefs.getFootType(getActivity());

        if (footSide == Foot.RIGHT)
        {
            footIndicator.setImageResource(R.drawable.kickit_selectfoot_right);
        }
        else
        {
            footIndicator.setImageResource(R.drawable.kickit_selectfoot_left);
        }
        
        // The count is written once when the view is created and refreshed afterwards by
        // MainActivity.updateKickIndicator after each saved kick.
        kickIndicatorValue.setText("" + SessionPrefs.getKickCountIndicator());

		footIndicator.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The side follows where the finger lands: for a 200 px wide indicator, x = 150
				// selects RIGHT and x = 50 selects LEFT. The listener fires for every touch event,
				// but the preference is only written when the side changes.
				if (event.getX() > (footIndicator.getWidth()/2))
				{
				    if (footSide == Foot.LEFT)
                    {
                        footSide = Foot.RIGHT;
                        footIndicator.setImageResource(R.drawable.kickit_selectfoot_right);
                        SessionPrefs.setFootType(getActivity(), footSide);
                    }
				}
				else
				{
				    if (footSide == Foot.RIGHT)
                    {
                        footSide = Foot.LEFT;
                        footIndicator.setImageResource(R.drawable.kickit_selectfoot_left);
                        SessionPrefs.setFootType(getActivity(), footSide);
                    }
				}
				
				// Returns false so the view's own touch handling still runs; the empty click
				// listener below makes the indicator clickable, so that handling consumes the
				// gesture.
				return false;
			}
		});
		
		footIndicator.setOnClickListener(new BaseClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		
		// Cancel button, shown during SEARCHING, DOWNLOADING and the armed state; resetKick aborts
		// the kick both on the ball and in the UI.
		views[10].setOnClickListener(new BaseClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				resetKick();
			}
		});
		
		// The demo banner is shown only in demo mode; a tap on it plays the alert and explains
		// demo mode.
		if (SessionPrefs.isDemoModeEnabled())
		{
			rootView.findViewById(R.id.demo_notification).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.demo_notification).setOnClickListener(new BaseClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					playSound(R.raw.alert);
					new DialogBuilder(rootView.getContext())
						.setTitle(R.string.demo_mode_dialog_title).setMessage(R.string.demo_mode_dialog_description)
						.setPositiveButton(R.string.ok)
						.show();
				}
			});
		}

		((TextView)views[6]).setText(getString(R.string.kick_it_excl).toLowerCase());
		
	    // Created here and released in onDestroyView, so its lifetime matches the view hierarchy
	    // that holds the camera preview box.
	    videoRecorder = new VideoRecorder(getActivity(), (FrameLayout) rootView.findViewById(R.id.camera_preview_box));
	    
	    // The pro challenge gets an options view that opens its demonstration video. LEFT is shown
	    // as a mirrored video, and any challengeType other than "around_wall" is titled as
	    // over-the-wall.
	    if (kickContext == KickContext.CHALLENGE_PRO)
	    {
	        rootView.findViewById(R.id.pro_video_options).setOnClickListener(new BaseClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                VideoFragment videoFragment = VideoFragment.newInstance();
	                Bundle args = new Bundle();
	                
	                args.putInt("videoResId", getArguments().getInt("videoResId"));
	                args.putBoolean("mirrored", getArguments().getInt("foot") == Foot.LEFT.ordinal());
	                args.putInt("videoTitle", getArguments().getString("challengeType").equals("around_wall") ? R.string.around_the_wall : R.string.over_the_wall);
	                
	                videoFragment.setArguments(args);
	                
	                ((MainActivity) getActivity()).showFragment(videoFragment, true);
	            }
	        });
	    }
	    else if (kickContext == KickContext.CHALLENGE_POWER)
	    {
	        // In a two-player power challenge the label alternates with the number of stored
	        // kicks: 0 kicks gives player 1, 1 gives player 2, 2 gives player 1. navigateToResult
	        // adds each kick to KickSession before the next screen is created.
	        SessionPrefs.setStartedPowerChallenge(true);
	        
	        if (KickSession.getInstance().getPlayerCount() == 2)
	        {
	            int kickNumber = KickSession.getInstance().getKicks().size();
	            
	            if (kickNumber % 2 != 0 && kickNumber != 0)
	            {
	                powerPlayerText.setText(getResources().getString(R.string.challenges_player2).toUpperCase());
	            }
	            else
	            {
	                powerPlayerText.setText(getResources().getString(R.string.challenges_player1).toUpperCase());
	            }
	        }
	    }
	    
	    // Contexts other than KICK_IT and the two challenges get extra top padding on the kick
	    // count indicator.
	    if (kickContext != KickContext.KICK_IT && kickContext != KickContext.CHALLENGE_POWER && kickContext != KickContext.CHALLENGE_PRO)
	    {
	        int padding = getResources().getDimensionPixelOffset(R.dimen.fifty_dp);
	        
	        views[14].setPadding(0, padding, 0, 0);
	    }
	    
	    // A restored state is applied through setState so the views match at once; the poll that
	    // follows may then replace an idle state with the current one.
	    if (savedInstanceState != null)
        {
            state = BallState.values()[savedInstanceState.getInt("state", 0)];
            
            setState(state);
        }

        // Running once synchronously gives the screen an initial state before the first frame; the
        // delayed post keeps polling going.
        pollRunnable.run();
        handler.postDelayed(pollRunnable, 500);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorvidex.smartball.action.SCANNING_FOR_BALLS");
        filter.addAction("com.lorvidex.smartball.action.DISCONNECTED_FROM_BALL");
        filter.addAction("com.lorvidex.smartball.action.PAIRED_TO_BALL");
        filter.addAction("com.lorvidex.smartball.action.BALL_ERROR");
        filter.addAction("com.lorvidex.smartball.action.READY_TO_KICK");
        filter.addAction("com.lorvidex.smartball.action.KICK_DETECTED");
        filter.addAction("com.lorvidex.smartball.action.KICK_DOWNLOAD_PROGRESS");
        filter.addAction("com.lorvidex.smartball.action.ACTION_KICK_DATA_AVAILABLE");
        filter.addAction("com.lorvidex.smartball.action.ACTION_KICK_FAILED");
        filter.addAction("com.lorvidex.smartball.action.ACTION_KICK_TIMEOUT");
        filter.addAction("VIDEO_PROCESS_FINISHED");
        // Registered on the activity, so it has to be unregistered through the activity too; both
        // onDestroyView and onDestroy attempt this.
        getActivity().registerReceiver(kickReceiver, filter);
	    
		return rootView;
	}

	@Override
	public void onStart()
	{
	    super.onStart();
        
	    // Replays work that failed while the fragment could not run transactions. A pending
	    // navigation takes priority over a pending error, and each runs only once.
	    if (pendingKickRetry)
	    {
	        pendingKickRetry = false;
	        navigateToResult(kickData);
	    }
	    else if (hasPendingError)
	    {
	        hasPendingError = false;
	        onKickError(pendingError);
	    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
        
        // Only the ordinal is saved. onCreateView restores it with BallState.values(), so the
        // enum's order must not change between save and restore.
        if (state != null && outState != null)
        {
            outState.putInt("state", state.ordinal());
        }
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
	    super.onCreateOptionsMenu(menu, inflater);	

        // The camera toggle exists only outside the two challenges; its initial icon reflects the
        // stored recording preference.
        if (kickContext != KickContext.CHALLENGE_PRO && kickContext != KickContext.CHALLENGE_POWER)
        {
            inflater.inflate(R.menu.ball_kick, menu);
            
            cameraToggleItem = menu.findItem(R.id.camera_toggle);
            
            cameraOn = SessionPrefs.isRecordingEnabled();
            
            if (cameraOn)
            {
                cameraToggleItem.setIcon(R.drawable.camera_on);
            }
            else
            {
                cameraToggleItem.setIcon(R.drawable.camera_off);
            }
        }
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            case R.id.camera_toggle:
                // Recording can only be switched while idle, which matches showState hiding this
                // item in every other state; a tap during a kick is consumed and does nothing.
                if (state == BallState.NO_PAIRED_BALL || state == BallState.CONNECTING || state == BallState.TAP_WHEN_READY)
                {
                    cameraOn = !cameraOn;
                    
                    if (cameraOn)
                    {
                        item.setIcon(R.drawable.camera_on);
                        SessionPrefs.setRecordingEnabled(true);
                        Analytics.trackEventWithValue("video_capture_on", String.valueOf(SessionPrefs.isRecordingEnabled()));
                    }
                    else
                    {
                        item.setIcon(R.drawable.camera_off);
                        SessionPrefs.setRecordingEnabled(false);
                        Analytics.trackEventWithValue("video_capture_on", String.valueOf(SessionPrefs.isRecordingEnabled()));
                    }
                }
                
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    
	    // The preview is stopped on every pause; onKickDetected starts it again for a kick that is
	    // recorded.
	    stopCameraPreview();
	}
	
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    
	    // The recorder is released with the view that hosts its preview.
	    videoRecorder.release();
	    
	    // onDestroy unregisters the receiver again, and the Android framework throws
	    // IllegalArgumentException for a receiver that is not registered, so the failure of
	    // whichever call comes second is swallowed.
	    try
	    {
	        getActivity().unregisterReceiver(kickReceiver);
	    }
	    catch (Exception e)
	    {
	    }
	    
	    // Removing every callback stops the poll and any pending demo or camera runnables, so none
	    // of them touches the released views.
	    if (handler != null)
	    {
	        handler.removeCallbacksAndMessages(null);
	    }
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		try
		{
	        getActivity().unregisterReceiver(kickReceiver);
		}
		catch (Exception e)
		{
		}
		
		if (handler != null)
		{
	        handler.removeCallbacksAndMessages(null);
		}
	}
	
    public boolean cancelKickIfActive()
    {
        boolean cancelled = false;
	        
    	// Any state outside the three idle ones counts as an active kick. For example, SEARCHING
    	// is reset and returns true, while CONNECTING returns false and leaves everything
    	// unchanged. armKick installs this as the navigation listener.
    	if (state != BallState.TAP_WHEN_READY && state != BallState.NO_PAIRED_BALL && state != BallState.CONNECTING)
        {
            resetKick();
            cancelled = true;
        }
        
        return cancelled;
    }
    
	public void setStateListener(BallStateListener listener)
	{
		stateListener = listener;
	}
	
	/**
	 * Applies a state to the UI without storing it. setState stores the state first, which matters
	 * because the menu visibility below reads the field, not the parameter.
	 */
	public void showState(BallState state)
	{
	    if (stateListener != null)
	    {
	    	stateListener.onStateChanged(state);
	    }
	    
	    // The toggle is visible exactly in the states where onOptionsItemSelected accepts it.
	    if (cameraToggleItem != null)
	    {
            cameraToggleItem.setVisible(this.state == BallState.NO_PAIRED_BALL || this.state == BallState.CONNECTING || this.state == BallState.TAP_WHEN_READY);
	    }
	    
		// Each idle case builds the list of views to keep and hands it to showOnlyViews, which
		// fades out every other entry of views.
		List<View> showViews = new ArrayList<View>();
		
		switch (state)
		{
		case NO_PAIRED_BALL:
			((TextView)views[4]).setText(R.string.no_ball_paired);
			showViews.add(views[0]);
			showViews.add(views[4]);
			showViews.add(views[8]);
    		// The three idle layouts share this context switch: the pro options for CHALLENGE_PRO,
    		// the player label for a two-player power challenge, and otherwise the foot picker and
    		// the kick counter.
    		if (kickContext == KickContext.CHALLENGE_PRO)
    		{
    			showViews.add(views[12]);
    		}
			else if (kickContext == KickContext.CHALLENGE_POWER)
		    {
				if (KickSession.getInstance().getPlayerCount() == 2)
            	{
					showViews.add(views[13]);
            	}
		    }
			else
			{
				showViews.add(views[5]);
    			showViews.add(views[14]);
			}
			showOnlyViews(showViews);
			break;
		case CONNECTING:
			((TextView)views[4]).setText(R.string.connecting_to_ball);
			showViews.add(views[0]);
			showViews.add(views[4]);
			showViews.add(views[8]);
    		if (kickContext == KickContext.CHALLENGE_PRO)
    		{
    			showViews.add(views[12]);
    		}
    		else if (kickContext == KickContext.CHALLENGE_POWER)
		    {
    			if (KickSession.getInstance().getPlayerCount() == 2)
            	{
                    showViews.add(views[13]);
            	}
		    }
    		else
    		{
    			showViews.add(views[5]);
    			showViews.add(views[14]);
    		}
			showOnlyViews(showViews);
			break;
		case TAP_WHEN_READY:
		    // Back in the ready state, navigation is re-enabled and the screen is allowed to sleep
		    // again, undoing what armKick set.
		    if (getActivity() != null)
		    {
		        ((MainActivity) getActivity()).enableNavigation();
		        ((MainActivity) getActivity()).resetNavigationListener();
	            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    }
		    
			((TextView)views[1]).setText(R.string.kickit_position_ball);
			((TextView)views[2]).setText(R.string.kickit_tap_ready);
			((TextView)views[3]).setText(views[3].getResources().getString(R.string.kick).toLowerCase());
			   
			((PulsingCircleView)views[9]).startPulse();
			showViews.add(views[0]);
			showViews.add(views[2]);
			showViews.add(views[3]);
			showViews.add(views[8]);
			showViews.add(views[9]);

			// The banner is kept only while the poll reports low battery; otherwise showOnlyViews
			// hides it along with the other unlisted views.
			if (lowBattery)
			{
			    showViews.add(views[15]);
			}
			
    		if (kickContext == KickContext.CHALLENGE_PRO)
    		{
                showViews.add(views[12]);
    		}
    		else if (kickContext == KickContext.CHALLENGE_POWER)
    		{
                if (KickSession.getInstance().getPlayerCount() == 2)
                {
                    showViews.add(views[13]);
                }
    		}
			else
			{
			    showViews.add(views[1]);
				showViews.add(views[5]);
				showViews.add(views[14]);
			}
			
			showOnlyViews(showViews);

			
			break;
		case KICK_IT:
			// Entering KICK_IT re-checks the firmware and the battery before anything starts. A
			// low battery shows a warning once and returns to TAP_WHEN_READY; with the warning
			// already shown, the next tap proceeds.
			if (isBallUpdateRequired())
			{
				showBallVersionTooOld();
				setState(BallState.CONNECTING);
			}
			else if (!checkLowBattery() || GlobalApp.lowBatteryWarningShown)
			{
				// Polling stops so it cannot overwrite KICK_IT with an idle state; resetKick
				// starts it again.
				handler.removeCallbacks(pollRunnable);
				kickInProgress = true;
				if (SessionPrefs.isDemoModeEnabled())
				{
					// Demo mode simulates the ball: it arms at once and reports a kick after 5000
					// ms with the camera on or 2000 ms without, which leaves time to record.
					handler.postDelayed(new Runnable()
					{
						public void run()
						{
							onKickDetected();
						}
					}, cameraOn ? 5000 : 2000);
					armKick();
				}
				else
				{
					// The service answers prepareKick with READY_TO_KICK, and the receiver then
					// calls armKick while the state is still KICK_IT.
					if (ballService != null && ballService.isBallConnected())
					{
						ballService.prepareKick();
					}
					else
					{
						// Not connected: the poll runs once synchronously and the screen falls
						// back to CONNECTING. kickInProgress stays set until resetKick clears it.
						pollRunnable.run();
						setState(BallState.CONNECTING);
					}
				}
				
			}
			else
			{
				setState(BallState.TAP_WHEN_READY);
			}
			break;
		case SEARCHING:
			((TextView)views[1]).setText(R.string.searching_ball);
			// After the kick, everything except the header and the cancel button is hidden. With
			// the camera on, image_background is faded in with them directly, because it is not in
			// views and showOnlyViews could not hide it.
			List<View> hideViews = new ArrayList<View>();
			showViews = new ArrayList<View>();

			showViews.add(views[1]);
			showViews.add(views[10]);
			showViews.add(rootView.findViewById(R.id.image_background));
			
			for (int i = 0; i < views.length; i++)
			{
				if (i != 1 && i != 10)
				{
					hideViews.add(views[i]);
				}
			}
			
			if (cameraOn)
			{
				crossFadeViews(hideViews, showViews);
			}
			else
			{
				showOnlyViews(showViews);
			}
			
			// Demo mode moves on to DOWNLOADING after 1000 ms to mimic the search finishing.
			if (SessionPrefs.isDemoModeEnabled())
			{
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						setState(BallState.DOWNLOADING);
					}
				}, 1000);
			}
			break;
		case DOWNLOADING:
			((TextView)views[1]).setText(getString(R.string.downloading) + "\u2026");
			showViews.add(views[1]);
			showViews.add(views[10]);
			showViews.add(views[11]);
			
			showOnlyViews(showViews);

			// Demo progress starts 350 ms after entering this state and adds 0.01 every 30 ms
			// until it reaches 0.99, about 3 s in total, then delivers a sample kick as though it
			// had been downloaded.
			if (SessionPrefs.isDemoModeEnabled())
			{
			    downloadProgress = 0;
			    
			    handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        downloadProgress += 0.01;
                        
                        float value = Math.min(99, downloadProgress);
                        progressIndicator.setProgress(value);
                        progressText.setText(String.valueOf(Math.round(value * 100)));
                        
                        if (downloadProgress < 0.99)
                        {
                            handler.postDelayed(this, 30);
                        }
                        else
                        {
                            // advanceSample moves SampleKickSource on after each use, which
                            // affects what getRandomSample returns next.
                            KickData data = SampleKickSource.getRandomSample(getActivity());
                            SampleKickSource.advanceSample();
                            
                            onKickDataAvailable(data);
                        }
                    }
                }, 350);
			}
			
			break;
		default:
			break;
		}
	}
	
	final void resetKick()
	{
		// Clears the per-kick flags first, so a late video or kick-data callback cannot finish the
		// rendezvous of a cancelled kick.
		kickInProgress = false;
		kickDetected = false;
		videoProcessed = false;
		videoPath = null;
	
		// Dropping every callback also cancels pending demo steps, the delayed camera transition
		// and any earlier poll before polling is rescheduled.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(pollRunnable, 500);
		// With the state cleared, the poll that follows always applies the idle state that matches
		// the ball.
		state = null;
		pollRunnable.run();
		
		if (stateListener != null)
		{
			stateListener.onReset();
		}
		
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		
		// Only a real kick needs cancelling on the ball. The IllegalStateException is logged and
		// the reset continues.
		if (!SessionPrefs.isDemoModeEnabled())
        {
		    try
	        {
	            if (ballService != null)
	            {
	                ballService.cancelKick();
	            }
	        }
	        catch (IllegalStateException e)
	        {
	            e.printStackTrace();
	        }
        }
		
		// With the camera on, the preview stops and the background image returns over it.
		if (cameraOn)
        {
        	stopCameraPreview();
        	View background = rootView.findViewById(R.id.image_background);
        	background.setVisibility(View.VISIBLE);
        	background.animate().alpha(1.0f).start();
        }
		
	    if (getActivity() != null)
	    {
	        ((MainActivity) getActivity()).enableNavigation();
	        ((MainActivity) getActivity()).resetNavigationListener();
	        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
	}
	
	public void armKick()
	{
		// Throws IllegalStateException outside KICK_IT; the receiver checks the state first, and
		// the demo path calls this right after setState stores KICK_IT.
		requireState(BallState.KICK_IT);
		
		kickInProgress = false;
		kickDetected = false;
		videoProcessed = false;
		kickStartTime = 0;
		
		((MainActivity) getActivity()).disableNavigation();
		((MainActivity) getActivity()).setNavigationListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelKickIfActive();
            }
        });
		
		if (getActivity() != null)
		{
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		((TextView)views[1]).setText(R.string.kickit_ready_to_kick);
		
		// The arrow's drawable is cast to AnimationDrawable and started only when the view has a
		// drawable.
		if (((ImageView) views[7]).getDrawable() != null)
		{
		    ((AnimationDrawable) ((ImageView) views[7]).getDrawable()).start();
		}
		
		// With the camera on, recording starts at once and the UI switches 250 ms later, hiding
		// the background image and every entry of views except the header, the "kick it" text and
		// cancel, so the camera preview shows behind them.
		if (cameraOn)
		{
			startVideoRecording();
			
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					List<View> hideViews = new ArrayList<View>();
					hideViews.add(rootView.findViewById(R.id.image_background));
					
					List<View> showViews = new ArrayList<View>();
					showViews.add(views[1]);
					showViews.add(views[6]);
					showViews.add(views[10]);
					
					for (int i = 0; i < views.length; i++)
					{
						if (i == 1 || i == 6 || i == 10)
						{
							continue;
						}
						
						hideViews.add(views[i]);
					}
					
					crossFadeViews(hideViews, showViews);
				}
			}, 250);
		}
		else
		{
			List<View> showViews = new ArrayList<View>();
			showViews.add(views[0]);
			showViews.add(views[1]);
			showViews.add(views[6]);
			showViews.add(views[7]);
			showViews.add(views[10]);
			
			showOnlyViews(showViews);
			
			// The prompt sound plays only when the recording preference is off. This branch runs
			// whenever cameraOn is false, which in the two challenges can be true even with that
			// preference on.
			if (!SessionPrefs.isRecordingEnabled())
			{
		        playSound(R.raw.kickit);
			}
		}
	}
	
	public void onKickDetected()
	{
	    // Timestamp of the kick, used for the saved kick and as the reference when the clip is
	    // trimmed.
	    kickStartTime = System.currentTimeMillis();
        
	    playCrowdSound();
		
	    // With the camera on, the kick phase is held for 5000 ms so the recording keeps running
	    // past the kick; only then does the screen move to SEARCHING with the preview restored.
	    if (cameraOn)
	    {
	    	handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					setState(BallState.SEARCHING);
					startCameraPreview();
					
					View subheader = rootView.findViewById(R.id.subheader_text);
					subheader.setVisibility(View.VISIBLE);
				}
			}, 5000);    	
	    }
	    else
	    {
	    	setState(BallState.SEARCHING);
	    }
	}
	
	public void onKickDataAvailable(KickData kickData)
	{
		// Marks that kick data has arrived; onVideoTrimmed checks this to decide whether it has to
		// finish the save.
		kickDetected = true;
		this.kickData = kickData;
		
		// The event is chosen by the context stored in the incoming data. The fragment's own
		// context replaces that value further down.
		if (kickData.kickContext == KickContext.KICK_IT)
		{
			Analytics.trackEvent("kick_it_did_kick");
		}
		else if (kickData.kickContext == KickContext.CHALLENGE_POWER)
		{
            Analytics.trackEvent("challenge_power_did_kick");
		}
		else if (kickData.kickContext == KickContext.CHALLENGE_PRO)
		{
            Analytics.trackEvent("challenge_pro_did_kick");
		}
		else if (kickData.kickContext == KickContext.GET_BETTER_BALL_STRIKE)
		{
            Analytics.trackEvent("get_better_ball_striking_did_kick");
		}
		else if (kickData.kickContext == KickContext.GET_BETTER_STRIKE_WITH_POWER)
		{
            Analytics.trackEvent("get_better_power_striking_did_kick");
		}
		else if (kickData.kickContext == KickContext.GET_BETTER_AROUND_THE_WALL)
		{
            Analytics.trackEvent("get_better_around_wall_did_kick");
		}
        else if (kickData.kickContext == KickContext.GET_BETTER_OVER_THE_WALL)
        {
            Analytics.trackEvent("get_better_over_wall_did_kick");
        }
        else if (kickData.kickContext == KickContext.GET_BETTER_NO_SPIN)
        {
            Analytics.trackEvent("get_better_knuckle_ball_did_kick");
        }
		
		((MainActivity) getActivity()).enableNavigation();
	    ((MainActivity) getActivity()).resetNavigationListener();
		if (getActivity() != null)
		{
		    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// Only store the kick when camera is off or when the video has been processed
		if (!cameraOn || (cameraOn && videoProcessed))
		{
			// The clip is attached only if the trimmed file exists. The media scanner broadcast
			// makes it visible to gallery apps; if trimming failed, the kick is saved without
			// video.
			File videoFile = null;
			boolean videoExists = false;
			
		    if (videoPath != null)
		    {
		        videoFile = new File(videoPath);
		        videoExists = videoFile.exists();
		    }
		    
		    if (videoExists)
		    {
		        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
		        this.kickData.videoPath = videoPath;
		    }
		    else
		    {
		    	kickData.videoPath = null;
		    }
		    
		    // timestamp is when the kick happened, and saveTimestamp is when it was stored.
		    this.kickData.timestamp = kickStartTime;
		    this.kickData.saveTimestamp = System.currentTimeMillis();

            // Session count outside the challenges: a stored last context of 20 or a different
            // context restarts it at 1, while the same context increments it up to 8. For example,
            // 7 becomes 8, and 8 stays 8.
            int kickCount = SessionPrefs.getSessionKicksTotal();
	        
            if (kickContext == KickContext.CHALLENGE_POWER || kickContext == KickContext.CHALLENGE_PRO)
            {
            
            }
            else
            {
                if (SessionPrefs.getLastKickContext() == 20)
                {
                    SessionPrefs.setSessionKicksTotal(1);
                }
                else if (SessionPrefs.getLastKickContext() == kickContext.ordinal())
                {
                    if (kickCount < 8)
                    {
                        kickCount++;
                        SessionPrefs.setSessionKicksTotal(kickCount);
                    }
                }
                else
                {
                    SessionPrefs.setSessionKicksTotal(1);
                }
            }
            
            if (kickContext == KickContext.CHALLENGE_POWER || kickContext == KickContext.CHALLENGE_PRO)
            {
                // Do not overwrite last context for any of these challenges
            }
            else
            {
                SessionPrefs.setLastKickContext(kickContext.ordinal());
            }
            
            // Only now is 100 shown; onDownloadProgress stops at 99.
            progressIndicator.setProgress(100);
            progressText.setText(String.valueOf(100));
            
            // The reset is posted 300 ms later so the 100 shown above stays visible briefly before
            // the idle layout returns.
            rootView.postDelayed(new Runnable() 
            {
                @Override
                public void run() 
                {
                	resetKick();
                }
            }, 300);
            
            // The saved kick is labelled with this fragment's context, overriding what the service
            // put in the data.
            if (kickContext != null)
            {
            	this.kickData.kickContext = kickContext;
            }
            
            // A pro challenge takes the foot from its arguments; every other context uses the foot
            // picked on this screen.
            if (kickContext == KickContext.CHALLENGE_PRO)
            {
            	this.kickData.foot = Foot.fromOrdinal(getArguments().getInt("foot"));
            }
            else
            {
            	this.kickData.foot = SessionPrefs.getFootType(getActivity());
            }
            
            // Read on the main thread and captured for the background save.
            final boolean sessionPaused = SessionPrefs.isSessionCounterPaused();
            
			// Saving runs off the main thread. The id returned by saveKick is parsed into the
			// kick, and navigation is then posted back to the main looper because it runs fragment
			// transactions.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
				    String kickId = RecordBookManager.saveKick(getActivity(), KickFragment.this.kickData, sessionPaused);
					
				    KickFragment.this.kickData.id = Long.valueOf(kickId);
				    
				    if (getActivity() != null)
				    {
					    ((MainActivity) getActivity()).updateKickIndicator(kickIndicatorValue);
				    }
				    
				    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            navigateToResult(KickFragment.this.kickData);
                        }
                    });
				}
			}).start();
		}
	}

    /**
     * Shows the results screen for the context. Any exception stores the kick and sets
     * pendingKickRetry so onStart can try again.
     */
    private void navigateToResult(KickData kickData)
    {
        if (getActivity() != null)
		{
		    try
		    {
                // Challenges remove this fragment and pop the back stack before showing results,
                // so going back from the results skips the kick screen.
                if (kickContext == KickContext.CHALLENGE_PRO)
                {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    getActivity().getSupportFragmentManager().popBackStack();
                    
                    ProResultsFragment proResultsFragment = ProResultsFragment.newInstance(kickData, kickContext);
                    Bundle proResultsArguments = proResultsFragment.getArguments();
                    proResultsArguments.putString("challengeType", getArguments().getString("challengeType"));
                    proResultsArguments.putInt("difficulty", getArguments().getInt("difficulty", 0));
                    proResultsArguments.putInt("foot", getArguments().getInt("foot"));
                    proResultsArguments.putInt("selectionIndex", getArguments().getInt("selectionIndex"));
                    proResultsFragment.setArguments(proResultsArguments);
                    
                    ((MainActivity) getActivity()).showFragment(proResultsFragment, true);
                }
                else if (kickContext == KickContext.CHALLENGE_POWER)
                {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    getActivity().getSupportFragmentManager().popBackStack();
                    
                    PowerChallengeResultsFragment results = PowerChallengeResultsFragment.newInstance(kickData, kickContext);
                    // Adding the kick to the session changes the player label computed in
                    // onCreateView the next time a power challenge kick screen is created.
                    KickSession.getInstance().addKick(kickData);
                    
                    ((MainActivity) getActivity()).showFragment(results, true);
                }
		        else if (kickContext == KickContext.GET_BETTER_NO_SPIN && SwingSample.isValidKick(kickData))
		        {
		            ((MainActivity) getActivity()).showFragment(KickCelebrationFragment.newInstance(kickContext, kickData), true);
		        }
		        else
		        {
    				((MainActivity) getActivity()).showFragment(KickResultsFragment.newInstance(kickContext, kickData, false, false), true);
		        }
		    }
		    catch (Exception e)
		    {
		        // The data is kept even though it is already the field, so the retry in onStart
		        // does not depend on which path set it.
		        e.printStackTrace();
		        this.kickData = kickData;
		        pendingKickRetry = true;
		    }
		}
    }
	
	public void onDownloadProgress(float progress)
	{
	    // The first progress event switches to DOWNLOADING unless the recorder is still recording;
	    // the progress values below are written either way.
	    if (!videoRecorder.isRecording() && state != BallState.DOWNLOADING)
	    {
	        setState(BallState.DOWNLOADING);
	    }
	    
	    // Capped at 0.99 so 100 appears only after the kick is stored. For example, 0.5 shows
	    // "50", and 1.0 shows "99".
	    float value = Math.min(0.99f, progress);
        progressIndicator.setProgress(value);
        progressText.setText(String.valueOf(Math.round(value * 100)));        
	}
	
	/**
	 * Resets first so the ball and UI return to idle whether or not the dialog can be shown.
	 */
	public void onKickError(ErrorCode code)
	{
	    resetKick();
	    
	    try
	    {
    	    if (getActivity() != null)
    	    {
    			createErrorDialog(code).show(getActivity().getSupportFragmentManager(), "KickError");
    	    }
	    }
	    catch (Exception e)
	    {
	        // Showing a dialog fragment can throw, for example after the activity saved its state;
	        // the error is then kept for onStart.
	        hasPendingError = true;
	        pendingError = code;
	    }
	}
	
	public void onKickTimeout()
	{
	    resetKick();
        
        if (getActivity() != null)
        {
    		new TimeoutDialog().show(getActivity().getSupportFragmentManager(), "KickTimeoutDialog");
        }      
	}

	/**
	 * Static nested dialog with no reference to the fragment, so it can be created again by the
	 * fragment manager. The setters run before super.onCreateDialog, and the button fields are
	 * changed after it returns, which is the order used for every dialog here.
	 */
	public static class TimeoutDialog extends BaseDialogFragment
	{
    			@Override
    			public Dialog onCreateDialog(Bundle savedInstanceState) 
    			{
    			    if (getActivity() == null)
    	            {
    	                return null;
    	            }
    			    
    			    if (SessionPrefs.isDemoModeEnabled())
                    {
                        Analytics.trackEvent("demo_kick_got_oops_error");
                    }
                    else
                    {
                        Analytics.trackEvent("real_kick_got_oops_error");
                    }
    			    
    				setTitle(R.string.oops);
                    setPositiveButton(R.string.ok, null);
                    
                    setMessage(R.string.kickit_timeout_error_msg);
                    
                    Dialog dialog = super.onCreateDialog(savedInstanceState);
                    negativeButton.setVisibility(View.GONE);
                    positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    		    	
    		    	return dialog;
    			}
	}

	/**
	 * States whose ordinal is at most TAP_WHEN_READY's fall back to CONNECTING. Later ones go to
	 * SEARCHING so the kick flow keeps its place while the ball reconnects. The comparison reads
	 * state.ordinal(), so state must not be null here.
	 */
	public void onBallDisconnected()
	{
		if (state.ordinal() <= BallState.TAP_WHEN_READY.ordinal())
	    {
	        setState(BallState.CONNECTING);
	    }
	    else
	    {
	        setState(BallState.SEARCHING);
	    }
	}
	
	/**
	 * The error int is not used: every ball error resets the kick and shows the dialog for
	 * UNKNOWN_ERROR.
	 */
	public void onBallError(int error)
	{
	    resetKick();
	    if (getActivity() != null)
	    {
	    	createErrorDialog(ErrorCode.UNKNOWN_ERROR).show(getActivity().getSupportFragmentManager(), "KickError");
	    }
	}
	
	/**
	 * A random UUID makes each clip's name unique under VIDEO_DIRECTORY. This is the trimmed
	 * output; the raw recording is written to VideoRecorder.RAW_VIDEO_PATH.
	 */
	private String newVideoPath()
	{
	    return VideoRecorder.VIDEO_DIRECTORY + UUID.randomUUID().toString() + ".mp4";
	}
	
	/**
	 * If a recording is already running, videoPath and the recording are left as they are.
	 */
	private void startVideoRecording()
	{
	    if (!videoRecorder.isRecording())
	    {
	    	videoPath = newVideoPath();
	    	videoRecorder.startRecording();
	    }
	}
	
	final void startCameraPreview()
	{
	    videoRecorder.startPreview();
	}
	
	private void stopCameraPreview()
	{
	    videoRecorder.stopPreview();
	}
	
	/**
	 * Cuts the raw recording down to the part around the kick, writes it to videoPath, and
	 * completes the kick-data/video rendezvous. It does nothing without the camera or without a
	 * path, for example after resetKick.
	 */
	private void onVideoTrimmed(long startTime, int totalDuration)
	{
	    if (cameraOn && videoPath != null)
	    {
    	    File trimFile = new File(VideoRecorder.RAW_VIDEO_PATH);
            if (!trimFile.exists())
            {
                Log.e(getClass().getSimpleName(), "Recorded video did not exist");
            }
            
            // Start 5 seconds before the kick
            int startSeconds = Math.max(0, (int) (kickStartTime - startTime) - 5000);
            
            // Offsets are in milliseconds: the cut starts 5000 ms before the kick and lasts 5500
            // ms, clipped to the raw duration. For example, a kick 8000 ms after the recording
            // started gives 3000 to 8500, and a kick at 2000 gives 0 to 5500.
            int endSeconds = startSeconds + 5500;
            
            if (endSeconds > totalDuration)
            {
                endSeconds = totalDuration;
            }
            
            File outFile = new File(this.videoPath);
            
            try
            {
                VideoTrimmer.trimVideo(VideoRecorder.RAW_VIDEO_PATH, outFile, startSeconds, endSeconds);
                // The raw file is deleted only after a successful trim; on IOException it is left
                // in place and only the error is logged.
                trimFile.delete();
            }
            catch (IOException e)
            {
                Log.e(getClass().getSimpleName(), "Unable to trim file", e);
            }

            // If the kick data has not arrived yet, only the flag is set, and onKickDataAvailable
            // will then pass its own gate. If the data has arrived, it was held back waiting for
            // the video and is saved now.
            if (!kickDetected || videoProcessed)
            {
                videoProcessed = true;
            }
            else
            {
                videoProcessed = true;
                onKickDataAvailable(kickData);
            }
            
            // Hides the subheader that onKickDetected made visible for the camera phase.
            View subheader = rootView.findViewById(R.id.subheader_text);
            subheader.setVisibility(View.INVISIBLE);
	    }
	}
	
	/**
	 * Static, so the rotation continues across fragment instances.
	 */
	public static int crowdSoundIndex;
	
	/**
	 * Cycles through three clips: for example, an index of 4 gives 4 % 3 = 1, the second clip, and
	 * the index then becomes 5.
	 */
	private void playCrowdSound()
	{
		switch (crowdSoundIndex % 3)
		{
		case 0:
			playCrowdClip(R.raw.crowd3_204161);
			break;
		case 1:
			playCrowdClip(R.raw.crowd3_408342);
			break;
		case 2:
			playCrowdClip(R.raw.crowd3_637059);
			break;
		}
		
		crowdSoundIndex++;
	}
	
	/**
	 * Shown when the ball is tapped in CONNECTING with firmware that is up to date.
	 */
	final BaseDialogFragment createConnectingDialog()
	{
		return new ConnectingDialog();
	}

	public static class ConnectingDialog extends BaseDialogFragment
	{
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) 
			{
			    if (getActivity() == null)
	            {
	                return null;
	            }
			    
				if (SessionPrefs.isDemoModeEnabled())
                {
                    Analytics.trackEvent("demo_kick_got_oops_error");
                }
                else
                {
                    Analytics.trackEvent("real_kick_got_oops_error");
                }
			    
				setPositiveButton(R.string.ok, null);
				setMessage(R.string.error_ball_not_connected);
				setTitle(R.string.oops);
				
				Dialog dialog = super.onCreateDialog(savedInstanceState);
                negativeButton.setVisibility(View.GONE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		    	
		    	return dialog;
			}
	}
	
	/**
	 * The dialog keeps a reference to this fragment so that its buttons and cancel can change the
	 * kick screen's state.
	 */
	final BaseDialogFragment createPairingDialog()
	{
		PairingPromptDialog dialog = new PairingPromptDialog();
		dialog.kick = this;
		return dialog;
	}

	public static class PairingPromptDialog extends BaseDialogFragment
	{
		/**
		 * Set only by createPairingDialog; not part of the dialog's arguments.
		 */
		KickFragment kick;

			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) 
			{
			    if (getActivity() == null)
	            {
	                return null;
	            }
			    
				int layoutId = R.layout.dialog_ball_not_paired;
				
				setContentLayout(layoutId);
		        setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener()
		        {
		        	@Override
		        	public void onClick(DialogInterface dialog, int which)
		        	{
		        	}
		        });
		        // "Yes" opens the real pairing dialog and passes the same fragment on, so that
		        // dialog can update the state when it closes.
		        setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		        {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) 
					{
						KickPairingDialog pairing = new KickPairingDialog();
						pairing.kick = kick;
						pairing.show(getActivity().getSupportFragmentManager(), "KickitPairingDialog");
					}
				});
		        Dialog dialog = super.onCreateDialog(savedInstanceState);
				// Touching outside does not dismiss it. Back still cancels, and cancelling sets
				// TAP_WHEN_READY; the poll then moves the screen to NO_PAIRED_BALL within 500 ms
				// if no ball id was stored.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
				{
                    @Override
                    public void onCancel(DialogInterface dialog) 
                    {
                        kick.setState(BallState.TAP_WHEN_READY);
                    }
                });
		        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		        
		    	((TextView) dialog.findViewById(R.id.text)).setText(R.string.pairing_pair_now);
		    	
		    	return dialog;
			}
	}

	/**
	 * Extends the shared pairing dialog so the kick screen becomes ready as soon as pairing ends
	 * with a connected ball.
	 */
	public static class KickPairingDialog extends BallPairingDialog
	{
		KickFragment kick;

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			super.onDismiss(dialog);

			// If the ball is not connected when the dialog closes, the state is left to the next
			// poll.
			if (kick.ballService.isBallConnected())
			{
				kick.setState(BallState.TAP_WHEN_READY);
			}
		}
	}
	
    /**
     * The code travels in the dialog's fields, not in its arguments.
     */
    private BaseDialogFragment createErrorDialog(final ErrorCode errorCode)
    {
        ErrorDialog dialog = new ErrorDialog();
        dialog.kick = this;
        dialog.errorCode = errorCode;
        return dialog;
    }

    /**
     * Turns an ErrorCode into a user message followed by the numeric code, plays the alert through
     * the owning fragment and records analytics.
     */
    public static class ErrorDialog extends BaseDialogFragment
    {
        KickFragment kick;
        ErrorCode errorCode;

            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) 
            {
                if (getActivity() == null)
                {
                    return null;
                }
                
                if (SessionPrefs.isDemoModeEnabled())
                {
                    Analytics.trackEvent("demo_kick_got_oops_error");
                }
                else
                {
                    Analytics.trackEvent("real_kick_got_oops_error");
                }
                
                setTitle(R.string.oops);
                setPositiveButton(R.string.ok, null);

                kick.playSound(R.raw.alert);
                
                Analytics.trackEventWithValue("kick_oops_error_code", errorCode.toString());
                
                int errorId = -1;
                
                // Related failure codes share a message; for example, NOT_ENOUGH_CLEAN_DATA and
                // CANT_CALC_CLEAN_INDEX both show kick_error_msg_4. Any code not listed falls back
                // to kick_error_msg_1.
                switch (errorCode)
                {
                    case KICK_INDEX_NOT_FOUND:
                    case CANT_CALC_HI_LOW_SPIN_RATE:
                    case CANT_CALC_FILTERED_ACC_SPIN_RATE:
                    case INVALID_LAUNCH_PARAMS:
                    case SPIN_RATE_TOO_FAST:
                        errorId = R.string.kick_error_msg_1;
                        break;
                    case CLEAN_DATA_TOO_FAR_FROM_KICK:
                        errorId = R.string.kick_error_msg_2;
                        break;
                    case NO_GRAVITY_VECTOR:
                        errorId = R.string.kick_error_msg_3;
                        break;
                    case CANT_CALC_CLEAN_INDEX:
                    case NOT_ENOUGH_ACC_SAMPLES:
                    case NOT_ENOUGH_ACC_SAMPLES_KICK_TO_END:
                    case NOT_ENOUGH_CLEAN_DATA:
                        errorId = R.string.kick_error_msg_4;
                        break;
                    case GROUNDER_DETECTED:
                        errorId = R.string.kick_error_msg_5;
                        break;
                    case SPEED_TOO_FAST:
                        errorId = R.string.kick_error_msg_6;
                        break;
                    case SPEED_TOO_SLOW:
                        errorId = R.string.kick_error_msg_7;
                        break;
                    default:
                        errorId = R.string.kick_error_msg_1;
                        break;
                }
                
                String errorMsg = "";
                
                if (errorId != -1)
                {
                    errorMsg = getString(errorId) + "\n";
                }
                else
                {
                    String tip = "";
                    
                    if (SessionPrefs.getMeasureUnit(getActivity()) == MeasureUnit.IMPERIAL)
                    {
                        String feet = getString(R.string.unit_feet);
                        String yards = getString(R.string.unit_yards);
                        
                        if (!Locale.getDefault().getCountry().equalsIgnoreCase("de"))
                        {
                            feet = feet.toLowerCase();
                            yards = yards.toLowerCase();
                        }
                        
                        tip = getString(R.string.kick_tip_2_part1, 3, feet, 10, 12, yards);
                    }
                    else
                    {
                        String meters = getString(R.string.unit_meters).toLowerCase(Locale.getDefault());
                        tip = getString(R.string.kick_tip_2_part1, 1, meters, 10, 12, meters);
                    }
                    
                    errorMsg = String.format("%s\n\n%s\n\n%s\n\n%s", getString(R.string.oops_try_again), getString(R.string.keep_ball_still), tip, getString(R.string.kick_tip_2_part2));
                }
                
                // The numeric code is always appended; for example, SPEED_TOO_SLOW shows the text
                // of kick_error_msg_7, a blank line and then the localized "error" word with
                // errorCode.getCode() in parentheses.
                setMessageText(errorMsg + "\n" + "(" + getString(R.string.error) + " " + errorCode.getCode() + ")");
                
                Dialog dialog = super.onCreateDialog(savedInstanceState);
                negativeButton.setVisibility(View.GONE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                return dialog;
            }
    }
	
	/**
	 * The state is stored before showState runs, because showState and its callees read the field,
	 * for example for the camera toggle's visibility.
	 */
	private void setState(BallState state)
	{
		this.state = state;
		
		showState(state);
	}
	
	/**
	 * Returns quietly if the current state is one of the given states; otherwise it throws
	 * IllegalStateException naming the current and allowed states, for example "In state
	 * SEARCHING, expected [KICK_IT ]".
	 */
	private void requireState(BallState...requiredStates)
	{
		for (BallState allowedState : requiredStates)
		{
			if (this.state == allowedState)
			{
				return;
			}
		}
		
		StringBuilder sb = new StringBuilder();
		for (BallState allowedState : requiredStates)
		{
			sb.append(allowedState).append(" ");
		}
		throw new IllegalStateException("In state " + this.state + ", expected [" + sb + "]");
	}
	
	/**
	 * Keeps a single crowd player: the previous one is released before a new one starts, and
	 * resetKick stops it while it plays.
	 */
	private void playCrowdClip(int res)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(getActivity(), res);
		mediaPlayer.setVolume(0.7f, 0.7f);
		mediaPlayer.start();
	}
	
	/**
	 * Each call creates its own player, which releases itself on completion, so several alerts can
	 * overlap without sharing state.
	 */
	public void playSound(int res)
	{
	    MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), res);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
		    @Override
		    public void onCompletion(MediaPlayer mediaPlayer) 
		    {
		        mediaPlayer.reset();
		        mediaPlayer.release();
		    }
		});
		mediaPlayer.start();
	}
	
	/**
	 * Non-null while a crossFadeViews animation runs. The poll checks it before fading the battery
	 * banner, and starting a new crossfade cancels the old one.
	 */
	ValueAnimator fadeAnimator;
	
	/**
	 * Hides every entry of views whose id does not match a view in the list. Views outside the
	 * array, such as image_background, are faded in when listed but are never hidden here.
	 */
	private void showOnlyViews(List<View> shownViews)
	{
		List<View> hiddenViews = new ArrayList<View>();
		for (View view : views)
		{
			if (view == null) continue;
			
			boolean shouldShow = false;
			
			for (View shownView : shownViews)
			{
				if (shownView == null) continue;
				
				// Views are matched by id, so a listed view counts as shown even when it is a
				// different instance that shares the id.
				if (view.getId() == shownView.getId())
				{
					shouldShow = true;
				}
				else
				{
					shouldShow = false;
				}
				
				if (shouldShow)
				{
					break;
				}
			}
			
			if (!shouldShow)
			{
				hiddenViews.add(view);
			}
		}
		
		crossFadeViews(hiddenViews, shownViews);
	}
	
	/**
	 * Fades outViews to 0 and inViews to 1 over one animator. Out views that are not VISIBLE are
	 * left alone, and in views that are already fully visible do not flicker.
	 */
	private void crossFadeViews(final List<View> outViews, final List<View> inViews)
	{
		// cancel() makes the old animator run its cancel and end handlers, which put every view
		// straight into its final state and null the field before the new animator is assigned.
		if (fadeAnimator != null)
		{
			fadeAnimator.cancel();
		}
		
		// Recorded before the animation starts: only views that were GONE, INVISIBLE or partly
		// transparent fade in; the rest keep alpha 1 throughout.
		final boolean[] wasHidden = new boolean[inViews.size()];
		
		for (int i = 0; i < inViews.size(); i++)
		{
		    if (inViews.get(i) != null)
		    {
			    wasHidden[i] = inViews.get(i).getVisibility() != View.VISIBLE || inViews.get(i).getAlpha() != 1.0f;
		    }
		}
		
		fadeAnimator = ValueAnimator.ofFloat(0, 1f);
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
	        @Override
	        public void onAnimationUpdate(ValueAnimator animation) 
	        {
	            for (View view : outViews)
	            {
	            	if (view != null)
	            	{
	            		if (view.getVisibility() == View.VISIBLE)
		            	{
		            		view.setAlpha(1.0f - animation.getAnimatedFraction());
		            	}
	            	}
	            }
	            
	            for (int i = 0; i < inViews.size(); i++)
	            {
	            	if (inViews.get(i) != null)
	            	{
	            		if (wasHidden[i])
	            		{
	            			inViews.get(i).setAlpha(animation.getAnimatedFraction());
	            		}
	            	}
	            }
	        }
	    });
		
		// On start, hidden in-views are made VISIBLE at alpha 0 so the update listener can fade
		// them in from 0.
		fadeAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				
				for (View view : outViews)
				{
					 if (view != null)
	                 {
	                     if (view.getVisibility() == View.VISIBLE)
	                     {
	                         view.setAlpha(1.0f);
	                     }
	                 }
				}
				
				for (int i = 0; i < inViews.size(); i++)
				{
				    if (inViews.get(i) != null)
				    {
				    	if (wasHidden[i])
				    	{
				    		inViews.get(i).setAlpha(0.0f);
				    		inViews.get(i).setVisibility(View.VISIBLE);
				    	}
				    }
				}
			}
			
			// On cancel or end, out-views become GONE with alpha 1 and in-views become VISIBLE
			// with alpha 1, so a later fade starts from consistent values.
			@Override
			public void onAnimationCancel(Animator animation)
			{
				super.onAnimationCancel(animation);
				
				for (View view : outViews)
				{
					 if (view != null)
	                 {
	                     if (view.getVisibility() == View.VISIBLE)
	                     {
	                         view.setAlpha(1.0f);
	                         view.setVisibility(View.GONE);
	                     }
	                 }
				}
				
				for (View view : inViews)
				{
				    if (view != null)
				    {
				    	view.setAlpha(1.0f);
					    view.setVisibility(View.VISIBLE);
				    }
				}
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				
				for (View view : outViews)
				{
					 if (view != null)
	                 {
	                     if (view.getVisibility() == View.VISIBLE)
	                     {
	                         view.setAlpha(1.0f);
	                         view.setVisibility(View.GONE);
	                     }
	                 }
				}
				
				for (View view : inViews)
				{
				    if (view != null)
				    {
				    	view.setAlpha(1.0f);
					    view.setVisibility(View.VISIBLE);
				    }
				}
				
				// Clearing the field tells the poll and the next crossfade that no fade is
				// running.
				fadeAnimator = null;
			}
		});
		
		fadeAnimator.start();
	}
	
	/**
	 * Returns true only when it has just shown the warning, which makes showState return to
	 * TAP_WHEN_READY. GlobalApp.lowBatteryWarningShown is set here and not reset in this file, so
	 * later checks return false.
	 */
	private boolean checkLowBattery()
	{
	    if (ballService != null && ballService.getBallInfo() != null)
	    {
	        ProfileData info = ballService.getBallInfo();
	        
	        // Levels from 1 to 10 count as low; 0 does not.
	        boolean batteryLow = info.getBatteryLevel() > 0 && info.getBatteryLevel() <= 10;
	        
	        if (batteryLow && !GlobalApp.lowBatteryWarningShown)
	        {
	            GlobalApp.lowBatteryWarningShown = true;
	            
	            new DialogBuilder(getActivity())
	            .setTitle(R.string.low_battery_title).setFormattedMessage(R.string.low_battery_msg, info.getBatteryLevel())
	            .show();
	            
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	/**
	 * The positive button asks BallPairingManager to enable Bluetooth, and the negative button
	 * dismisses. A later tap on the ball re-checks Bluetooth and then offers pairing.
	 */
	final void showBluetoothRequired()
    {
        new DialogBuilder(getActivity())
        .setMessage(R.string.bluetooth_required_dialog_message)
        .setCallback(new DialogCallback()
        {
            @Override
            public void onPositive(DialogHandle dialog)
            {
                BallPairingManager.enableBluetooth();
            }
            
            @Override
            public void onNegative(DialogHandle dialog)
            {
                dialog.dismiss();
            }
        })
        .setPositiveButton(R.string.bluetooth_required_dialog_positive_button)
        .setNegativeButton(R.string.bluetooth_required_dialog_negative_button)
        .show();
    }
	
	/**
	 * Without a service, the firmware counts as up to date.
	 */
	final boolean isBallUpdateRequired()
	{
		return ballService != null && ballService.isBallFirmwareOutdated();
	}
	
	final void showBallVersionTooOld()
	{
		new DialogBuilder(getActivity())
		.setMessage(R.string.ball_version_too_old)
		.setPositiveButton(R.string.ok)
		.show();
	}

	/**
	 * A pro challenge is forced to TAP_WHEN_READY on every resume, for example after returning
	 * from its demonstration video.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		if(kickContext == KickContext.CHALLENGE_PRO)
		{
			setState(BallState.TAP_WHEN_READY);
		}
	}

}
