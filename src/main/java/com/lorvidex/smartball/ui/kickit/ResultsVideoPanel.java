package com.lorvidex.smartball.ui.kickit;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorvidex.internal.BaseClickListener;
import com.lorvidex.internal.ImageScaleType;
import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;
import com.lorvidex.smartball.ui.base.FullScreenVideoPlayerActivity;
import com.lorvidex.smartball.ui.views.VideoPlayerView;

/**
 * This class holds the results panel which plays a recorded video.
 */
public class ResultsVideoPanel extends BaseResultsPanel {

    // Fields
    VideoPlayerView videoView;
    ImageView playButton;
    SeekBar seekBar;
    int videoPosition = 0;
    boolean maxSet = false;
    private boolean seekOnResume = false;
    private boolean muted = false;
    private boolean pausedState = false;
    private String videoPath;
    boolean prepared = false;
    boolean pauseOnPrepared = false;
    private boolean hasResult = false;
    private Intent resultIntent;
    private boolean currentPanel;

    /**
     * Constructor, sets onClickListeners for buttons.
     *
     * @param context - The Context in which the panel is being used.
     */
    public ResultsVideoPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates the content.
        ViewGroup contentView = (ViewGroup) View.inflate(getContext(), R.layout.results_video, this);

        // Retrieves references to UI elements.
        videoView = (VideoPlayerView) contentView.findViewById(R.id.results_video_view);
        videoView.setScaleType(ImageScaleType.CENTER_CROP);
        videoView.setDeviceOrientation(0);
        playButton = (ImageView) contentView.findViewById(R.id.results_play_button);
        seekBar = (SeekBar) contentView.findViewById(R.id.results_seek_bar);

        // Sets the click listener and the event callbacks.
        playButton.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // If the progress was changed by the user,
                // the video is seeked to the new position.
                if (fromUser) {
                    // The bar's max is the duration in milliseconds, so progress maps straight
                    // onto a seek position.
                    videoView.getMediaPlayer().seekTo(progress);
                }

                // Saves the playback position for later.
                videoPosition = videoView.getMediaPlayer().getCurrentPosition();
            }
        });
    }

    /**
     * The alternate constructor used when inflating the panel from XML.
     *
     * @param context - The Context in which the panel is being used.
     * @param attrs   - The attribute set containing the values, when inflated from XML.
     */
    public ResultsVideoPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The alternate constructor, used when the panel is created from code.
     *
     * @param context - The Context in which the panel is being used.
     */
    public ResultsVideoPanel(Context context) {
        this(context, null);
    }

    /**
     * Gets the title that should be displayed above this specific panel.
     *
     * @return The panel title.
     */
    @Override
    public String getTitle() {
        return getResources().getString(R.string.video);
    }

    /**
     * Sets the path of the video file to play.
     *
     * @param uri The path of the video file.
     */
    public void setVideoFile(String uri) {
        videoPath = uri;
        videoView.setVideoPath(uri);
    }

    /**
     * Action listener for the play button.
     */
    private View.OnClickListener playClickListener = new BaseClickListener() {

        @Override
        public void onClick(View view) {
            // Processes the click events.
            switch (view.getId()) {
                case R.id.results_play_button:

                    // If the video is playing currently, it is paused.
                    if (videoView.getMediaPlayer().isPlaying()) {
                        videoView.getMediaPlayer().pause();
                        pausedState = true;
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.media_play));
                    } else {
                        // Otherwise it starts from the saved position.
                        videoView.getMediaPlayer().seekTo(videoPosition);
                        videoView.getMediaPlayer().start();
                        pausedState = false;
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.kickcounter_pause));
                    }

                    break;
            }
        }
    };

    /**
     * Schedules and handles updating the progress bar for the video period.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            if (seekBar != null) {

                // Checks if the max has been set to the video's length (it has not been set yet).
                if (!maxSet) {

                    // Looping is switched off while the duration is read and switched back on
                    // further down in the same pass.
                    videoView.getMediaPlayer().setLooping(false);

                    // Sets the maximum time to the video's length.
                    int duration = videoView.getMediaPlayer().getDuration();
                    // Set once; maxSet stops later ticks from resetting it. resumeVideo and
                    // onPrepared set the max again directly.
                    seekBar.setMax(duration);
                    maxSet = true;

                }

                // Saves the current position.
                videoPosition = videoView.getMediaPlayer().getCurrentPosition();

                // Updates the seek bar with the videoPosition.
                seekBar.setProgress(videoPosition);
                if (videoView.getMediaPlayer().isPlaying()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.kickcounter_pause));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.media_play));
                }
                // Makes sure looping is enabled.
                if (!videoView.getMediaPlayer().isLooping()) {
                    videoView.getMediaPlayer().setLooping(true);
                }

                // Repeat after every 100 ms.
                seekBar.postDelayed(progressUpdater, 100);
            }
        }
    };

    /**
     * Stops updating the progress bar.
     */
    public void stopProgressUpdates() {
        if (seekBar != null) {
            seekBar.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Hides the video, saves its position and pauses it.
     */
    public void savePausedPosition() {
        // Hidden before pausing so the frame is not visible while the player is paused.
        videoView.setAlpha(0.0f);
        videoPosition = videoView.getMediaPlayer().getCurrentPosition();
        videoView.getMediaPlayer().pause();
    }

    /**
     * Resumes the video from the saved position.
     */
    public void resumeVideo() {
        videoView.setAlpha(1.0f);
        // Once prepared, restarts the progress updates and restores the saved position.
        if (prepared) {
            // Already prepared, so onPrepared will not fire again; the max and the updater are
            // restarted here instead.
            seekBar.setMax(videoView.getMediaPlayer().getDuration());
            seekBar.postDelayed(progressUpdater, 100);
            // Started before seeking and paused afterwards when pausedState is set, so a paused
            // video still shows the saved frame.
            videoView.getMediaPlayer().start();
            videoView.getMediaPlayer().seekTo(videoPosition);
            if (pausedState) {
                videoView.getMediaPlayer().pause();
            }

        }

        // The listener is registered on every call; it only takes effect if preparation has not
        // yet finished.
        videoView.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                videoView.getMediaPlayer().setLooping(true);
                // pauseOnPrepared is set by rewindOrPause when the player was not yet playing, and
                // is applied here once it is.
                if (pauseOnPrepared && videoView.getMediaPlayer().isPlaying()) {
                    videoView.getMediaPlayer().seekTo(0);
                    videoView.getMediaPlayer().pause();
                }

                seekBar.setMax(videoView.getMediaPlayer().getDuration());
                seekBar.postDelayed(progressUpdater, 100);
            }
        });

        // resultIntent is cleared after use, so its mute flag, position and play state are
        // applied only once.
        if (resultIntent != null) {

            // Muted if either the returned intent asks for it or the session preference is set.
            if (resultIntent.getBooleanExtra("videoMute", false) || SessionPrefs.isVideoMuted()) {
                videoView.getMediaPlayer().setVolume(0, 0);
                muted = true;
            } else {
                videoView.getMediaPlayer().setVolume(1, 1);
                muted = false;
            }
            // Seeks to the position the full-screen player returned, defaulting to the start.
            videoView.getMediaPlayer().seekTo(resultIntent.getIntExtra("videoPosition", 0));

            // A missing flag counts as playing.
            if (resultIntent.getBooleanExtra("videoPlaybackState", true)) {
                pausedState = false;
            } else {
                videoView.getMediaPlayer().pause();
                pausedState = true;
            }
            seekOnResume = false;
            resultIntent = null;
        }
    }

    public void setCurrentPanel(boolean currentPanel) {
        this.currentPanel = currentPanel;
    }

    public void startVideo() {
        videoView.getMediaPlayer().start();
    }

    public void pauseVideo() {
        videoView.getMediaPlayer().pause();
    }

    /**
     * Rewinds and pauses when playing; otherwise defers the rewind until the player is prepared.
     */
    public void rewindOrPause() {
        if (videoView.getMediaPlayer().isPlaying()) {
            videoView.getMediaPlayer().seekTo(0);
            videoView.getMediaPlayer().pause();
        } else {
            pauseOnPrepared = true;
        }
    }

    /**
     * The extras describe the current playback state so the full-screen player can continue from
     * it.
     */
    public Intent getVideoIntent() {
        Intent intent = new Intent(getContext().getApplicationContext(), FullScreenVideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoTitle", getResources().getString(R.string.video));
        intent.putExtra("tipsOpen", false);
        intent.putExtra("muteButtonNeeded", false);
        intent.putExtra("resultsScreen", true);
        intent.putExtra("videoPosition", videoView.getMediaPlayer().getCurrentPosition());
        intent.putExtra("videoState", videoView.getMediaPlayer().isPlaying());
        intent.putExtra("mirrored", false);

        return intent;
    }

    public void setResultIntent(int requestCode, int resultCode, Intent result) {
        // Only results with request code 2 and a non-null intent are kept; anything else leaves
        // the previous result in place.
        if (requestCode == 2 && result != null) {
            resultIntent = result;
            hasResult = true;
        }
    }

    public boolean getCurrentPanel() {
        return currentPanel;
    }
}
