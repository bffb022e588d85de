/*
 * Shows a scrolling list of ball-mastery drill thumbnails and opens a video screen for whichever
 * one is tapped. onCreateView inflates the layout, looks up each thumbnail and makes the fragment
 * itself their shared click listener. onClick maps the tapped view's id to a title string and a
 * raw video resource, and startVideo packs both into the arguments of a new VideoFragment that the
 * main activity then shows. The scroll offset is written to SessionPrefs in onPause and read back
 * in onResume, so the list reopens at the position it had when the fragment was last paused.
 */
package com.lorvidex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lorvidex.smartball.R;
import com.lorvidex.smartball.ui.getbetter.BallMasteryThumbnailView;

public class BallMasteryFragment extends MainFragment implements View.OnClickListener {
    /**
     * Assigned only in onCreateView but read in onResume and onPause, so those lifecycle methods
     * depend on the view having been created first.
     */
    ScrollView scrollView;
    BallMasteryThumbnailView outsideRollToeTapsView;
    BallMasteryThumbnailView toeTapsSlapStepoverView;
    BallMasteryThumbnailView soleHeelToeRollsView;
    BallMasteryThumbnailView insideOutsideRollsView;
    BallMasteryThumbnailView insideRollOverStepOnView;
    BallMasteryThumbnailView singleInsideView;
    BallMasteryThumbnailView outsideRollStepBehindView;
    BallMasteryThumbnailView outsideCutsSingleScissorView;
    BallMasteryThumbnailView soleHeelStepBehind90View;
    BallMasteryThumbnailView pullBackBehindView;
    BallMasteryThumbnailView doubleOutsideCutsView;
    BallMasteryThumbnailView insideOutsideRolloverView;


    public static BallMasteryFragment newInstance() {
        return new BallMasteryFragment();
    }

    public BallMasteryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root element have no
        // container to resolve against; rootView is set here before any of the lookups below run.
        rootView = inflater.inflate(R.layout.fragment_ball_mastery, null);
        scrollView = (ScrollView) findView(R.id.ball_mastery_scroll_view);
        outsideRollToeTapsView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_toe_taps_outside_roll);
        // Every thumbnail shares this one listener, and onClick tells them apart only by view id,
        // so a new thumbnail needs both a registration here and a matching case in onClick.
        outsideRollToeTapsView.setOnClickListener(this);
        toeTapsSlapStepoverView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_toe_taps_slap_stepover);
        toeTapsSlapStepoverView.setOnClickListener(this);
        soleHeelToeRollsView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_sole_heel_toe_rolls);
        soleHeelToeRollsView.setOnClickListener(this);
        insideOutsideRollsView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_inside_outside_rolls);
        insideOutsideRollsView.setOnClickListener(this);
        insideRollOverStepOnView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_inside_roll_over_step_on);
        insideRollOverStepOnView.setOnClickListener(this);
        singleInsideView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_single_inside);
        singleInsideView.setOnClickListener(this);
        outsideRollStepBehindView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_outside_roll_step_behind);
        outsideRollStepBehindView.setOnClickListener(this);
        outsideCutsSingleScissorView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_outside_cuts_single_scissor);
        outsideCutsSingleScissorView.setOnClickListener(this);
        soleHeelStepBehind90View = (BallMasteryThumbnailView) findView(R.id.ball_mastery_soleheel_stepbehind90);
        soleHeelStepBehind90View.setOnClickListener(this);
        pullBackBehindView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_pullback_behind);
        pullBackBehindView.setOnClickListener(this);
        doubleOutsideCutsView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_doubleoutside_cuts);
        doubleOutsideCutsView.setOnClickListener(this);
        insideOutsideRolloverView = (BallMasteryThumbnailView) findView(R.id.ball_mastery_insideoutside_rollover);
        insideOutsideRolloverView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public String getTitle() {
        return getString(R.string.ball_master);
    }

    @Override
    public void onClick(View v) {
        // An id with no matching case falls through and does nothing. The first six cases pair
        // foundation title strings with their videos and the last six pair elite title strings
        // with theirs.
        switch (v.getId()) {
            case R.id.ball_mastery_toe_taps_outside_roll:
                startVideo(R.string.getbetter_foundation_1, R.raw.toe_taps_slap_outside_roll);
                break;
            case R.id.ball_mastery_toe_taps_slap_stepover:
                startVideo(R.string.getbetter_foundation_2, R.raw.toe_taps_slap_stepover);
                break;
            case R.id.ball_mastery_sole_heel_toe_rolls:
                startVideo(R.string.getbetter_foundation_3, R.raw.sole_heel_toe_rolls);
                break;
            case R.id.ball_mastery_inside_outside_rolls:
                startVideo(R.string.getbetter_foundation_4, R.raw.inside_outside_rolls);
                break;
            case R.id.ball_mastery_inside_roll_over_step_on:
                startVideo(R.string.getbetter_foundation_5, R.raw.inside_rollover_step_on);
                break;
            case R.id.ball_mastery_single_inside:
                startVideo(R.string.getbetter_foundation_6, R.raw.single_inside_outside_cuts);
                break;
            case R.id.ball_mastery_outside_roll_step_behind:
                startVideo(R.string.getbetter_elite_1, R.raw.outside_roll_step_behind);
                break;
            case R.id.ball_mastery_outside_cuts_single_scissor:

                startVideo(R.string.getbetter_elite_2, R.raw.outside_cuts_single_scissors);

                break;
            case R.id.ball_mastery_soleheel_stepbehind90:

                startVideo(R.string.getbetter_elite_3, R.raw.sole_heel_step_behind);

                break;
            case R.id.ball_mastery_pullback_behind:

                startVideo(R.string.getbetter_elite_4, R.raw.pull_back_around_foot);

                break;
            case R.id.ball_mastery_doubleoutside_cuts:

                startVideo(R.string.getbetter_elite_5, R.raw.double_outside_cuts);

                break;
            case R.id.ball_mastery_insideoutside_rollover:

                startVideo(R.string.getbetter_elite_6, R.raw.inside_outside_rollover);

                break;
        }
    }

    /**
     * Both parameters are resource ids, not resolved text or streams, so the receiving fragment
     * resolves the title and opens the video itself.
     */
    private void startVideo(int videoTitleRes, int videoResourceId) {
        VideoFragment fragment = new VideoFragment();

        Bundle arguments = new Bundle();
        // These string keys are the only link between this screen and the video screen, so a key
        // renamed on one side alone leaves the receiver reading a default.
        arguments.putInt("videoTitle", videoTitleRes);
        arguments.putInt("videoResId", videoResourceId);
        arguments.putBoolean("muteButtonNeeded", true);

        // The foot entry is added only for left-footed players; for any other foot type the key is
        // absent from the bundle rather than set to another value.
        if (SessionPrefs.getFootType(getActivity()) == Foot.LEFT) {
            // Stores the enum ordinal, so reordering the Foot constants changes which foot a
            // stored number means.
            arguments.putInt("foot", Foot.LEFT.ordinal());
        }

        fragment.setArguments(arguments);
        mainActivity.showFragment(fragment, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers scrollTo until queued layout work has run and the content has a height;
        // scrolling straight away in onResume could be clamped to 0 because the content is not
        // measured yet.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, SessionPrefs.getBallMasteryScroll());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, including when a video screen is shown over this one, so onResume
        // always reads the offset from the most recent pause.
        SessionPrefs.setBallMasteryScroll(scrollView.getScrollY());
    }
}
