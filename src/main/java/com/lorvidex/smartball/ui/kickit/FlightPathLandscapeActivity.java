package com.lorvidex.smartball.ui.kickit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.internal.BaseClickListener;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseRotationActivity;
import com.lorvidex.smartball.views.trajectory.TrajectoryTextureView;

/**
 * Full-screen landscape flight path of the kick in the extra "kick_data", with the pro kick of
 * "pro_kick_data" beside it when given. Play/pause and the low, mid and high view angles work as on
 * the results panel; turning the device upright closes it.
 */
public class FlightPathLandscapeActivity extends BaseRotationActivity {
    private TrajectoryTextureView trajectoryView;
    private ImageView playButton;
    private ViewGroup options;

    /**
     * Keeps the play icon in step with the animation, which can end on its own.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            playButton.setImageResource(trajectoryView.isPlaying() ? R.drawable.kickcounter_pause : R.drawable.media_play);
            handler.postDelayed(this, 250);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_path_landscape);

        trajectoryView = (TrajectoryTextureView) findViewById(R.id.trajectory_view);
        playButton = (ImageView) findViewById(R.id.play_button);
        options = (ViewGroup) findViewById(R.id.flight_path_options);

        trajectoryView.setNewKick((KickData) getIntent().getParcelableExtra("kick_data"));
        KickData proKickData = getIntent().getParcelableExtra("pro_kick_data");
        if (proKickData != null) {
            trajectoryView.setNewPro(proKickData);
        }

        for (int i = 0; i < options.getChildCount(); i++) {
            final int angle = i;
            options.getChildAt(i).setOnClickListener(new BaseClickListener() {
                @Override
                public void onClick(View v) {
                    selectAngle(angle);
                    SessionPrefs.setTrajAngle(angle);
                    trajectoryView.setAngle(angle);
                }
            });
        }
        selectAngle(SessionPrefs.getTrajAngle());
        trajectoryView.setInitialAngle(SessionPrefs.getTrajAngle());

        playButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                if (trajectoryView.isPlaying()) {
                    trajectoryView.pause();
                    playButton.setImageResource(R.drawable.media_play);
                } else {
                    trajectoryView.play();
                    playButton.setImageResource(R.drawable.kickcounter_pause);
                }
            }
        });
    }

    private void selectAngle(int angle) {
        for (int i = 0; i < options.getChildCount(); i++) {
            ViewGroup option = (ViewGroup) options.getChildAt(i);
            option.getChildAt(0).setSelected(i == angle);
            option.getChildAt(1).setSelected(i == angle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The renderer starts with the surface, so playing waits a moment as on the results panel.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trajectoryView.play();
            }
        }, 200);
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        SessionPrefs.setViewingTraj(false);
        super.finish();
    }
}
