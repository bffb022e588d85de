/*
 * Builds the top-level "get better" menu, whose six entries each log an analytics event and open a
 * training screen. onClick opens BallMasteryFragment for the mastery entry and a
 * GetBetterFragment2 with a specific KickContext for the others. The knuckle-ball entry opens
 * FirstKickTipsFragment instead while a SessionPrefs flag is unset. onStart schedules a one-time
 * tooltip dialog 250 ms later on a handler that onStop clears, and the scroll offset is saved in
 * onPause and restored in onResume through SessionPrefs.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.MainActivity;

public class GetBetterFragment extends MainFragment implements View.OnClickListener {
    private Handler handler;
    ScrollView scrollView;

    public static GetBetterFragment newInstance() {
        return new GetBetterFragment();
    }

    public GetBetterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_get_better, null);
        // Created in onCreateView but used by onStart and onStop, so both rely on the view having
        // been created. The no-argument Handler binds to the current thread's looper, which is the
        // UI thread during view creation.
        handler = new Handler();

        findView(R.id.get_better_ball_mastery).setOnClickListener(this);
        findView(R.id.get_better_ball_striking).setOnClickListener(this);
        findView(R.id.get_better_striking_with_power).setOnClickListener(this);
        findView(R.id.get_better_around_the_wall).setOnClickListener(this);
        findView(R.id.get_better_over_the_wall).setOnClickListener(this);
        findView(R.id.get_better_knuckle_ball).setOnClickListener(this);
        scrollView = (ScrollView) findView(R.id.get_better_scroll_view);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is checked when the tooltip is scheduled but set only inside run. If the
        // fragment stops within the 250 ms, onStop cancels the post, the flag stays unset, and the
        // tooltip is scheduled again on the next start.
        if (!SessionPrefs.isFlagSet("getbetter_tooltip")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SessionPrefs.setFlagSet("getbetter_tooltip");

                    TooltipDialogFragment tooltipFragment = new TooltipDialogFragment(R.string.getbetter_tooltip);
                    // getActivity is read when the runnable fires, which happens only while the
                    // fragment is started, because onStop removes any pending post.
                    tooltipFragment.show(getActivity().getSupportFragmentManager(), "GetBetterTip");
                }
            }, 250L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message on this handler, including the
        // tooltip post.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getTitle() {
        return getString(R.string.get_better);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_better_ball_mastery:
                Analytics.trackEvent("get_better_ball_mastery_visit");
                mainActivity.showFragment(BallMasteryFragment.newInstance(), true);
                break;
            case R.id.get_better_ball_striking:
                Analytics.trackEvent("get_better_ball_striking_visit");
                mainActivity.showFragment(GetBetterFragment2.newInstance(KickContext.GET_BETTER_BALL_STRIKE), true);
                break;
            case R.id.get_better_striking_with_power:
                Analytics.trackEvent("get_better_power_striking_visit");
                mainActivity.showFragment(GetBetterFragment2.newInstance(KickContext.GET_BETTER_STRIKE_WITH_POWER), true);
                break;
            case R.id.get_better_around_the_wall:
                Analytics.trackEvent("get_better_around_wall_visit");
                mainActivity.showFragment(GetBetterFragment2.newInstance(KickContext.GET_BETTER_AROUND_THE_WALL), true);
                break;
            case R.id.get_better_over_the_wall:
                Analytics.trackEvent("get_better_over_wall_visit");
                mainActivity.showFragment(GetBetterFragment2.newInstance(KickContext.GET_BETTER_OVER_THE_WALL), true);
                break;
            case R.id.get_better_knuckle_ball:
                Analytics.trackEvent("get_better_knuckle_ball_visit");
                // This fragment only reads the flag, so while it stays unset every knuckle-ball
                // tap opens the tips screen instead of the no-spin training screen.
                if (!SessionPrefs.isFlagSet("knuckle_ball_first_kick_tips")) {
                    ((MainActivity) getActivity()).showFragment(FirstKickTipsFragment.newInstance(), true);
                } else {
                    mainActivity.showFragment(GetBetterFragment2.newInstance(KickContext.GET_BETTER_NO_SPIN), true);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the offset saved in onPause.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, SessionPrefs.getGetBetterScroll());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionPrefs.setGetBetterScroll(scrollView.getScrollY());
    }
}
