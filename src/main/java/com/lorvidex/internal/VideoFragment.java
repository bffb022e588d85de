package com.lorvidex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.views.VideoPlayerView;

/**
 * Plays a raw video ("videoResId") with its title ("videoTitle") in the toolbar, mirrored for the
 * left foot ("foot" or "mirrored"), with a mute toggle when "muteButtonNeeded" is set. For the pro
 * challenge ("videoPlayerType" 1) a kick button opens KickFragment(CHALLENGE_PRO) with the
 * challenge's arguments.
 */
public class VideoFragment extends MainFragment
{
    VideoPlayerView videoPlayer;
    ImageView muteButton;

    public static VideoFragment newInstance()
    {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_video, null);
        final Bundle args = getArguments();

        videoPlayer = (VideoPlayerView) findView(R.id.video_player);
        videoPlayer.setVideoResId(args.getInt("videoResId"));
        videoPlayer.setIsMirrored(args.getBoolean("mirrored") || args.getInt("foot", Foot.RIGHT.ordinal()) == Foot.LEFT.ordinal());

        muteButton = (ImageView) findView(R.id.mute_button);
        if (args.getBoolean("muteButtonNeeded"))
        {
            muteButton.setVisibility(View.VISIBLE);
            muteButton.setOnClickListener(new BaseClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SessionPrefs.setVideoMuted(!SessionPrefs.isVideoMuted());
                    applyMute();
                }
            });
            applyMute();
        }

        View kickButton = findView(R.id.kick_button);
        if (args.getInt("videoPlayerType", 0) == 1)
        {
            kickButton.setVisibility(View.VISIBLE);
            kickButton.setOnClickListener(new BaseClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    KickFragment kickFragment = KickFragment.newInstance(KickContext.CHALLENGE_PRO);
                    Bundle kickArgs = kickFragment.getArguments();
                    kickArgs.putInt("videoResId", args.getInt("videoResId"));
                    kickArgs.putInt("foot", args.getInt("foot", Foot.RIGHT.ordinal()));
                    kickArgs.putString("challengeType", args.getString("challengeType"));
                    kickArgs.putInt("difficulty", args.getInt("difficulty", 0));
                    kickArgs.putInt("selectionIndex", args.getInt("selectionIndex"));
                    mainActivity.showFragment(kickFragment, true);
                }
            });
        }

        return rootView;
    }

    final void applyMute()
    {
        boolean muted = SessionPrefs.isVideoMuted();
        float volume = muted ? 0.0f : 1.0f;
        videoPlayer.getMediaPlayer().setVolume(volume, volume);
        muteButton.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        videoPlayer.getMediaPlayer().release();
    }

    @Override
    public String getTitle()
    {
        return getString(getArguments().getInt("videoTitle"));
    }
}
