/*
 * Shows where the ball was struck, using a full-panel background, a centred ball image, a hit
 * marker and a stack of eight pulse frames. Only the first pulse frame is shown and animated at
 * the start. Each size change hands the panel to a ResultsPanelTask, which reads the kick list,
 * pulse count and views through the static accessors. alignHit moves a marker out from the ball's
 * centre by the kick's strike point, and waits until the ball has a size before doing so. reset
 * restores the starting look, but only after needsReset has been set to true.
 */
package com.lorvidex.smartball.ui.kickit;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.SwingSample;
import com.lorvidex.internal.ResultsPanelTask;
import com.lorvidex.internal.KickContext;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;
import com.lorvidex.smartball.views.AdineueTextView;

import java.util.ArrayList;
import java.util.List;

public class ResultsStrikePanel extends BaseResultsPanel {
    /**
     * Gate for reset: reset does nothing while this is false and clears it when it runs, so each
     * time it is set causes exactly one restore.
     */
    public boolean needsReset;

    private ImageView background;
    private ImageView ballImage;
    /**
     * Package-visible and not final because alignHit may remove this view and set the field to
     * null in KICK_IT mode, so any code reading it must allow for null, as reset does.
     */
    ImageView hitImage;
    private ImageView pulseFrame1;
    private ImageView pulseFrame2;
    private ImageView pulseFrame3;
    private ImageView pulseFrame4;
    private ImageView pulseFrame5;
    private ImageView pulseFrame6;
    private ImageView pulseFrame7;
    private ImageView pulseFrame8;
    private AdineueTextView infoText;

    /**
     * Written only through setKickList and null until a caller supplies a list.
     */
    private List<KickData> kickList;
    /**
     * Holds pulseFrame1 to pulseFrame8 in that order; index 0 is the frame that carries the
     * running animation.
     */
    private List<ImageView> pulseFrames;
    /**
     * While this is false alignHit positions markers; when it is true alignHit does nothing.
     */
    private boolean drawn;
    /**
     * Seeded from the session kick total in the constructor; reset hides that many leading frames,
     * capped at the eight frames in pulseFrames.
     */
    private int pulseCount = 0;

    public ResultsStrikePanel(Context context) {
        this(context, null);
    }

    public ResultsStrikePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultsStrikePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        pulseCount = SessionPrefs.getSessionKicksTotal();
        needsReset = false;

        background = new ImageView(getContext());
        ballImage = new ImageView(getContext());
        pulseFrame1 = new ImageView(getContext());
        pulseFrame2 = new ImageView(getContext());
        pulseFrame3 = new ImageView(getContext());
        pulseFrame4 = new ImageView(getContext());
        pulseFrame5 = new ImageView(getContext());
        pulseFrame6 = new ImageView(getContext());
        pulseFrame7 = new ImageView(getContext());
        pulseFrame8 = new ImageView(getContext());
        infoText = new AdineueTextView(getContext());
        infoText.setText(getResources().getString(R.string.kick_cloud_info));
        // Hidden from the start and hidden again by reset, so some other code has to make it
        // visible.
        infoText.setVisibility(View.GONE);


        pulseFrames = new ArrayList<>();
        pulseFrames.add(pulseFrame1);
        pulseFrames.add(pulseFrame2);
        pulseFrames.add(pulseFrame3);
        pulseFrames.add(pulseFrame4);
        pulseFrames.add(pulseFrame5);
        pulseFrames.add(pulseFrame6);
        pulseFrames.add(pulseFrame7);
        pulseFrames.add(pulseFrame8);

        hitImage = new ImageView(getContext());


        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(backgroundLayoutParams);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams ballLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ballLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ballImage.setLayoutParams(ballLayoutParams);

        // The hit marker and the pulses are px80 squares centred in the panel, like the ball, so
        // alignHit's translations are offsets from that shared centre.
        int px80 = getResources().getDimensionPixelOffset(R.dimen.strike_location_indicator);
        int px50 = getResources().getDimensionPixelOffset(R.dimen.fifty_dp);

        RelativeLayout.LayoutParams hitLayoutParams = new RelativeLayout.LayoutParams(px80, px80);
        hitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        hitImage.setLayoutParams(hitLayoutParams);

        RelativeLayout.LayoutParams infoTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_BOTTOM plus this bottom margin keeps the text px50 above the bottom edge,
        // while the start and end margins keep it off the sides.
        infoTextLayoutParams.setMargins(0, 0, 0, px50);
        infoTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        infoTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        infoTextLayoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.twenty_dp));
        infoTextLayoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.twenty_dp));
        infoText.setLayoutParams(infoTextLayoutParams);
        infoText.setGravity(RelativeLayout.CENTER_HORIZONTAL);
        infoText.setTextAlignment(TEXT_ALIGNMENT_CENTER);


        background.setImageResource(R.drawable.kickit_background);

        //ADD ANIMATION START
        for (int i = 0; i < pulseFrames.size(); i++) {
            RelativeLayout.LayoutParams pulseLayoutParams = new RelativeLayout.LayoutParams(px80, px80);
            pulseLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            pulseFrames.get(i).setLayoutParams(pulseLayoutParams);
            // Only frame 0 gets the animation drawable and is visible; the others show a still
            // image and stay GONE until something shows them.
            if (i == 0) {
                pulseFrames.get(i).setImageResource(R.drawable.green_pulse_animation);
                pulseFrames.get(i).setVisibility(View.VISIBLE);
            } else {
                pulseFrames.get(i).setImageResource(R.drawable.green_pulse_00);
                pulseFrames.get(i).setVisibility(View.GONE);
            }
            pulseFrames.get(i).setScaleX(.7f);
            pulseFrames.get(i).setScaleY(.7f);

        }
        //ANIMATION END
        hitImage.setImageResource(R.drawable.blue_hit2);
        hitImage.setScaleX(.6f);
        hitImage.setScaleY(.6f);

        // Children are added back to front, so the hit marker draws over the ball and the pulse
        // frames, added last, draw over everything else.
        addView(background);
        addView(ballImage);
        addView(hitImage);
        addView(infoText);

        //ADD ANIMATION START
        for (int i = 0; i < pulseFrames.size(); i++) {
            addView(pulseFrames.get(i));
        }

        // The cast assumes the animation resource inflates to an AnimationDrawable; any other
        // drawable type throws ClassCastException here. Starting it in the constructor means the
        // pulse runs before any kick is set.
        AnimationDrawable pulseAnim = (AnimationDrawable) (pulseFrames.get(0).getDrawable());
        pulseAnim.start();
        //ANIMATION END
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new task is created and executed on every size change, including the first layout, so
        // each resize starts another run.
        ResultsPanelTask resultsPanelTask = new ResultsPanelTask(ResultsStrikePanel.this);
        resultsPanelTask.execute();
    }

    /**
     * alignHit and reset read the kick context and spin from this kick. Passing null throws on
     * the kick context check.
     */
    @Override
    public void setKickData(KickData kickData) {
        // The base class is called first; reset and alignHit later read the inherited kickData
        // field, not this argument.
        super.setKickData(kickData);
        if (kickData.kickContext != KickContext.GET_BETTER_NO_SPIN) {
            ballImage.setImageResource(R.drawable.adidas_ball);
        } else {
            ballImage.setImageResource(R.drawable.adidas_knuckleball);
        }

    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.results_ball_strike);
    }

    // Accessors used by ResultsPanelTask and PanelClickListener.
    public static void setKickList(ResultsStrikePanel panel, List<KickData> kickList) {
        panel.kickList = kickList;
    }

    public static List<KickData> getKickList(ResultsStrikePanel panel) {
        return panel.kickList;
    }

    public static KickData getKickData(ResultsStrikePanel panel) {
        return panel.kickData;
    }

    public static int getPulseCount(ResultsStrikePanel panel) {
        return panel.pulseCount;
    }

    public static List<ImageView> getPulseFrames(ResultsStrikePanel panel) {
        return panel.pulseFrames;
    }

    public static ImageView getPulseFrame1(ResultsStrikePanel panel) {
        return panel.pulseFrame1;
    }

    public static ImageView getHitImage(ResultsStrikePanel panel) {
        return panel.hitImage;
    }

    public static ImageView getBallImage(ResultsStrikePanel panel) {
        return panel.ballImage;
    }

    public static ImageView getBackground(ResultsStrikePanel panel) {
        return panel.background;
    }

    public static AdineueTextView getInfoText(ResultsStrikePanel panel) {
        return panel.infoText;
    }

    /**
     * Gives outside callers a way into the private alignHit; the view passed in is the marker to
     * move, and hitImage is handled separately inside.
     */
    public static void alignHitOf(ResultsStrikePanel panel, KickData kickData, ImageView view) {
        panel.alignHit(kickData, view);
    }

    private void alignHit(final KickData kickData, final ImageView view) {
        if (!drawn) {
            final Runnable alignHitRunnable = new Runnable() {
                @Override
                public void run() {
                    // Position the marker relative to the ball's center
                    float x = (ballImage.getWidth() / 2) * (float) kickData.strikeX;
                    float y = (ballImage.getHeight() / 2) * (float) kickData.strikeY;
                    view.setTranslationX(x + ballImage.getTranslationX());
                    view.setTranslationY(y + ballImage.getTranslationY());

                    // In kick it mode the blue hit marker is removed, otherwise it is placed at the adjusted point
                    if (ResultsStrikePanel.this.kickData.kickContext == KickContext.KICK_IT) {
                        removeView(hitImage);
                        hitImage = null;
                    } else {

                        // The spin adjustment is a pair of factors applied to the ball's half
                        // width and half height, the same way as the strike point.
                        float[] xy = SwingSample.getSpinAdjustment(ResultsStrikePanel.this.kickData);
                        float x2 = ((ballImage.getWidth() / 2) * xy[0]);
                        float y2 = ((ballImage.getHeight() / 2)) * xy[1];
                        hitImage.setTranslationX(x2 + ballImage.getTranslationX());
                        hitImage.setTranslationY(y2 + ballImage.getTranslationY());
                    }
                }
            };

            // Width and height are zero before layout, so the runnable waits for the first
            // pre-draw pass at which the ball has a size. The listener then removes itself, and
            // returning true lets that frame draw.
            if (ballImage.getWidth() > 0 && ballImage.getHeight() > 0) {
                alignHitRunnable.run();
            } else {
                ballImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (ballImage.getWidth() > 0 && ballImage.getHeight() > 0) {
                            alignHitRunnable.run();
                            ballImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * This does nothing unless needsReset has been set elsewhere. It restores the ball image,
     * alphas and single running pulse to their starting state. The kick must already be set.
     */
    public void reset() {

        if (needsReset) {
            needsReset = false;


            if (kickData.kickContext != KickContext.GET_BETTER_NO_SPIN) {
                ballImage.setImageResource(R.drawable.adidas_ball);
                ballImage.setAlpha(1f);
            } else {
                ballImage.setImageResource(R.drawable.adidas_knuckleball);
                ballImage.setAlpha(1f);
            }

            //ADD ANIMATION START
            for (int i = 0; i < pulseCount; i++) {
                if (i < pulseFrames.size()) {
                    pulseFrames.get(i).setVisibility(View.GONE);
                }
            }
            infoText.setVisibility(View.GONE);

            // Frame 0 is then shown again with a freshly set animation drawable, which is started
            // and rescaled to match its state after the constructor.
            if (pulseFrames.size() > 0) {
                pulseFrames.get(0).setVisibility(View.VISIBLE);
                pulseFrames.get(0).setImageResource(R.drawable.green_pulse_animation);
                AnimationDrawable pulseAnim = (AnimationDrawable) (pulseFrames.get(0).getDrawable());
                pulseAnim.start();
                pulseFrames.get(0).setScaleX(.7f);
                pulseFrames.get(0).setScaleY(.7f);
            }
            //ANIMATION END

            background.setAlpha(1f);
            // hitImage is null here if alignHit has already run in KICK_IT mode.
            if (hitImage != null)
                hitImage.setAlpha(1f);
        }
    }
}
