/*
 * Shows one video full screen with play, seek and mute controls, then hands the final state back
 * to the caller through the result intent. The fields muted, playing and position hold the
 * requested state from onCreate on. applyMute and applyPlayback push that state to the player and
 * the buttons, and applyPlayback drives the player only once the prepared listener has set
 * prepared. A runnable reposted every 100 ms between onResume and onPause copies the player's
 * position into position and the seek bar.
 */
package com.lorvidex.smartball.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvidex.internal.BaseClickListener;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.VideoPlayerView;

/**
 * Plays the video of the extra "videoPath" full screen under the title "videoTitle", starting at
 * "videoPosition" playing or paused as "videoState" says, muted by "videoMute" (with a mute button
 * when "muteButtonNeeded") and mirrored by "mirrored"; "disableAutoRotate" keeps it open when the
 * device turns upright. On finishing it returns the mute flag, position and play state as
 * "videoMute", "videoPosition" and "videoPlaybackState".
 */
public class FullScreenVideoPlayerActivity extends BaseRotationActivity {
    private VideoPlayerView videoView;
    private ImageView playButton;
    private SeekBar seekBar;
    private View muteButton;
    private boolean muted;
    private boolean playing;
    private int position;
    /**
     * Stays false until onPrepared runs; start, pause, seekTo and getCurrentPosition are only
     * called once it is true.
     */
    private boolean prepared;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                position = videoView.getMediaPlayer().getCurrentPosition();
                seekBar.setProgress(position);
            }
            // Reposts itself on every run, so it keeps going until onPause removes it; before
            // preparation it only reschedules.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        Intent intent = getIntent();

        ((TextView) findViewById(R.id.video_title)).setText(intent.getStringExtra("videoTitle"));
        videoView = (VideoPlayerView) findViewById(R.id.video_view);
        playButton = (ImageView) findViewById(R.id.play_button);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        muteButton = findViewById(R.id.mute_button);

        videoView.setVideoPath(intent.getStringExtra("videoPath"));
        videoView.setIsMirrored(intent.getBooleanExtra("mirrored", false));
        muted = intent.getBooleanExtra("videoMute", false);
        position = intent.getIntExtra("videoPosition", 0);
        // Defaults to true when the extra is absent, so the video plays by itself once prepared.
        playing = intent.getBooleanExtra("videoState", true);
        if (intent.getBooleanExtra("disableAutoRotate", false)) {
            disableRotation();
        }
        muteButton.setVisibility(intent.getBooleanExtra("muteButtonNeeded", false) ? View.VISIBLE : View.GONE);

        // The player prepares once the view has its surface; it then resumes where the caller was.
        videoView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                seekBar.setMax(mp.getDuration());
                // position may have changed since onCreate if the user dragged the seek bar before
                // preparation, so the player starts from that spot, for example 4000 ms.
                mp.seekTo(position);
                applyPlayback();
            }
        });
        muteButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                applyMute();
            }
        });
        playButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                playing = !playing;
                applyPlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set by progressUpdater arrives here with fromUser false and must not
                // seek the player back to where it already is.
                if (fromUser) {
                    // Stored even while unprepared, so onPrepared can seek there later.
                    position = progress;
                    if (prepared) {
                        videoView.getMediaPlayer().seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Both calls run before preparation, so the buttons show the requested state at once; the
        // player is only started or paused when onPrepared calls applyPlayback again.
        applyMute();
        applyPlayback();
    }

    private void applyMute() {
        float volume = muted ? 0 : 1;
        videoView.getMediaPlayer().setVolume(volume, volume);
        muteButton.setSelected(muted);
    }

    private void applyPlayback() {
        if (prepared) {
            if (playing) {
                videoView.getMediaPlayer().start();
            } else {
                videoView.getMediaPlayer().pause();
            }
        }
        // The icon shows the action a tap would take: pause while playing, play while paused.
        playButton.setImageResource(playing ? R.drawable.kickcounter_pause : R.drawable.media_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra("videoMute", muted);
        // position holds the last value taken by progressUpdater or the seek bar, so it can trail
        // the player by up to about 100 ms.
        result.putExtra("videoPosition", position);
        result.putExtra("videoPlaybackState", playing);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // progressUpdater was already removed in onPause, which runs before onDestroy, so nothing
        // reads the player after this release.
        videoView.getMediaPlayer().release();
    }
}
