/*
 * Shows a kick's flight path in a TrajectoryTextureView that ignores touches, together with low,
 * mid and high angle options, a play/pause button, a rotation icon and a hidden error message. The
 * chosen angle, 0, 1 or 2, is kept in SessionPrefs and applied again whenever a kick is loaded or
 * startTrajectory runs. startTrajectory also starts a 250 ms loop that keeps the play button icon
 * in step with playback until stopRefresh cancels it. When the trajectory view reports through its
 * listener, showError replaces the whole panel with the error text.
 */
package com.lorvidex.smartball.ui.kickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.BaseClickListener;
import com.lorvidex.internal.IntCallback;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;
import com.lorvidex.smartball.views.AdineueTextView;
import com.lorvidex.smartball.views.trajectory.TrajectoryTextureView;

public class ResultsTrajectoryPanel extends BaseResultsPanel {
    TrajectoryTextureView trajectoryView;
    ImageView rotationIcon;
    ImageView playButton;
    AdineueTextView errorText;
    LinearLayout optionsLayout, optionLow, optionMid, optionHigh;
    private boolean trajectoryDone;
    /**
     * Created in startTrajectory, so it is null before that call; stopRefresh depends on it.
     */
    Handler refreshHandler;
    /**
     * Created on the thread that builds the panel, so the work posted by showError runs on that
     * thread's looper.
     */
    Handler delayHandler;
    private Runnable refreshTask;
    private boolean currentPanel = false;
    private int selectedAngle = 0;
    /**
     * Cleared by showError and read through getRotationEnabled.
     */
    public boolean rotationEnabled = true;

    public ResultsTrajectoryPanel(Context context) {
        this(context, null);
    }

    public ResultsTrajectoryPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultsTrajectoryPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int angleMargin = getResources().getDimensionPixelOffset(R.dimen.flight_path_options_margin);

        trajectoryView = new TrajectoryTextureView(getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Returning false means this view never consumes a touch, so touch events go on to
                // its parent.
                return false;
            }
        };

        rotationIcon = new ImageView(getContext());
        playButton = new ImageView(getContext());
        errorText = new AdineueTextView(getContext());

        optionsLayout = (LinearLayout) View.inflate(getContext(), R.layout.flight_path_options, null);
        // Assumes the inflated layout's first three children are the low, mid and high options,
        // each a LinearLayout whose first two children are selected together.
        optionLow = (LinearLayout) optionsLayout.getChildAt(0);
        optionMid = (LinearLayout) optionsLayout.getChildAt(1);
        optionHigh = (LinearLayout) optionsLayout.getChildAt(2);

        // Any value the view reports leads to showError; the value itself is not used.
        trajectoryView.setListener(new IntCallback() {
            @Override
            public void onChanged(int value) {
                showError();
            }
        });


        // Each option marks its own two children as selected, clears the other two options, then
        // stores and applies its angle index: low 0, mid 1, high 2.
        optionLow.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                optionLow.getChildAt(0).setSelected(true);
                optionLow.getChildAt(1).setSelected(true);

                optionMid.getChildAt(0).setSelected(false);
                optionMid.getChildAt(1).setSelected(false);

                optionHigh.getChildAt(0).setSelected(false);
                optionHigh.getChildAt(1).setSelected(false);

                SessionPrefs.setTrajAngle(0);
                trajectoryView.setAngle(0);
            }
        });

        optionMid.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                optionMid.getChildAt(0).setSelected(true);
                optionMid.getChildAt(1).setSelected(true);

                optionLow.getChildAt(0).setSelected(false);
                optionLow.getChildAt(1).setSelected(false);

                optionHigh.getChildAt(0).setSelected(false);
                optionHigh.getChildAt(1).setSelected(false);

                SessionPrefs.setTrajAngle(1);
                trajectoryView.setAngle(1);
            }
        });

        optionHigh.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                optionHigh.getChildAt(0).setSelected(true);
                optionHigh.getChildAt(1).setSelected(true);

                optionMid.getChildAt(0).setSelected(false);
                optionMid.getChildAt(1).setSelected(false);

                optionLow.getChildAt(0).setSelected(false);
                optionLow.getChildAt(1).setSelected(false);

                SessionPrefs.setTrajAngle(2);
                trajectoryView.setAngle(2);
            }
        });

        playButton.setImageResource(R.drawable.media_play);
        int padding = getResources().getDimensionPixelOffset(R.dimen.five_dp);
        playButton.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams playLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        playLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int size = getResources().getDimensionPixelOffset(R.dimen.traj_play_size);
        int top = getResources().getDimensionPixelOffset(R.dimen.traj_play_top_margin);
        int left = getResources().getDimensionPixelOffset(R.dimen.traj_play_left_margin);
        playLayoutParams.height = size;
        playLayoutParams.width = size;

        playLayoutParams.setMargins(left, top, angleMargin, angleMargin);
        playButton.setLayoutParams(playLayoutParams);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh loop also resets this icon every 250 ms, so the icon follows
                // playback that stops without a tap.
                if (trajectoryView.isPlaying()) {
                    trajectoryView.pause();
                    playButton.setImageResource(R.drawable.media_play);
                } else {
                    trajectoryView.play();
                    playButton.setImageResource(R.drawable.kickcounter_pause);
                }
            }
        });

        rotationIcon.setImageResource(R.drawable.screen_rotation);
        rotationIcon.setId(R.id.rotation_icon);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon sits above the options strip and the trajectory view sits above the icon, so
        // the view takes whatever height is left.
        iconLayoutParams.addRule(RelativeLayout.ABOVE, R.id.flight_path_options);
        iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLayoutParams.setMargins(angleMargin, angleMargin, angleMargin, angleMargin);
        rotationIcon.setLayoutParams(iconLayoutParams);

        RelativeLayout.LayoutParams optionsLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.flight_path_options_width), LayoutParams.WRAP_CONTENT);
        optionsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        optionsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        optionsLayoutParams.bottomMargin = angleMargin * 2;

        optionsLayout.setLayoutParams(optionsLayoutParams);

        RelativeLayout.LayoutParams errorLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextSize(24);
        // Joins the two strings with an ellipsis and lowercases the whole message.
        errorText.setText((getResources().getString(R.string.oops) + "... " + getResources().getString(R.string.error)).toLowerCase());
        errorText.setLayoutParams(errorLayoutParams);
        errorText.setVisibility(GONE);


        RelativeLayout.LayoutParams trajViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        trajViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.rotation_icon);
        trajectoryView.setLayoutParams(trajViewLayoutParams);

        // The order of adding sets the drawing order, so the play button and error text draw over
        // the trajectory view.
        addView(optionsLayout);
        addView(rotationIcon);
        addView(trajectoryView);
        addView(playButton);
        addView(errorText);

        delayHandler = new Handler();
    }

    public void showError() {
        // Even with a zero delay, the work runs on a later pass of the handler's message loop
        // rather than inside the listener callback. The trajectory view is removed from the panel,
        // not just hidden, and the field keeps its reference.
        delayHandler.postDelayed(new Runnable() {

            public void run() {
                removeView(trajectoryView);
                optionsLayout.setVisibility(View.INVISIBLE);
                rotationIcon.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                rotationEnabled = false;
                errorText.setVisibility(VISIBLE);
            }
        }, 0);
    }

    @Override
    public void setKickData(KickData kickData) {
        // A plain set loads the kick without starting playback.
        loadKick(kickData, false);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.results_flight_path);
    }


    public void loadKick(KickData kickData, boolean doCrossFade) {
        super.setKickData(kickData);
        // The stored angle is applied before the new kick is handed to the view.
        trajectoryView.setAngle(SessionPrefs.getTrajAngle());

        if (doCrossFade) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads this.kickData when it fires, 200 ms later, so if another
                    // kick is loaded in that gap, the newer kick is the one that plays.
                    trajectoryView.setNewKick(ResultsTrajectoryPanel.this.kickData);
                    trajectoryView.play();
                }
            }, 200L);
        } else {
            trajectoryView.setNewKick(this.kickData);
        }
    }

    public void startTrajectory() {
        selectedAngle = 0;
        trajectoryDone = false;
        // A fresh handler is created on each call, and scheduleRefresh then replaces refreshTask.
        refreshHandler = new Handler();
        scheduleRefresh();
        // Clicking the matching option saves the same angle again and applies it, and
        // setInitialAngle is then given the same value. A stored value outside 0 to 2 selects no
        // option.
        if (SessionPrefs.getTrajAngle() == 0) {
            optionLow.callOnClick();
            trajectoryView.setInitialAngle(0);
        }
        if (SessionPrefs.getTrajAngle() == 1) {
            optionMid.callOnClick();
            trajectoryView.setInitialAngle(1);
        }
        if (SessionPrefs.getTrajAngle() == 2) {
            optionHigh.callOnClick();
            trajectoryView.setInitialAngle(2);
        }
    }

    public void stopRefresh(){
        // Removes only the runnable currently held in refreshTask; it throws NullPointerException
        // if startTrajectory has not run, because refreshHandler is still null.
        refreshHandler.removeCallbacks(refreshTask);
    }

    public void setCurrentPanel(boolean currentPanel) {
        this.currentPanel = currentPanel;
    }

    public Bitmap getTrajectoryBitmap() {
        // Returns null when there is no view or the view reports that it is not available.
        return trajectoryView != null && trajectoryView.isAvailable() ? trajectoryView.getBitmap() : null;
    }

    public void scheduleRefresh() {
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (trajectoryView.isPlaying()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.kickcounter_pause));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.media_play));
                }
                // The task posts itself again, so it keeps running every 250 ms until it is
                // removed.
                refreshHandler.postDelayed(this, 250);

            }
        };
        // refreshTask is replaced on each call, so stopRefresh can cancel only the loop started
        // most recently.
        refreshHandler.postDelayed(refreshTask, 250);
    }

    public void playTrajectory() {
        trajectoryView.play();
    }

    public boolean getCurrentPanel() {
        return currentPanel;
    }

    public boolean getRotationEnabled() {
        return rotationEnabled;
    }
}
