/*
 * Shows a kick's spin as a spinning ball animation, an rpm readout and a spin-axis indicator, and
 * on a tap swaps the spinning ball for a still ball with strike and hit markers. The constructor
 * builds every child view in code and stacks them centered in the panel. setKickData then either
 * picks the spin indicator or, for the no-spin context, adds a knuckle rating block, and it calls
 * positionIndicators, which once per panel waits for the ball to have a size before placing the
 * markers and starting the animation. buildSpinAnimation turns the spin rate into an
 * AnimationDrawable built from numbered drawables. startSpin and the ball's click listener share
 * the flipped flag to switch between the two faces.
 */
package com.lorvidex.smartball.ui.kickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.internal.SessionPrefs;
import com.lorvidex.internal.BaseClickListener;
import com.lorvidex.internal.DeviceVersion;
import com.lorvidex.internal.DialogBuilder;
import com.lorvidex.internal.SwingSample;
import com.lorvidex.internal.KickContext;
import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;
import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.ui.base.BaseResultsPanel;
import com.lorvidex.smartball.ui.views.FiveStarRatingView;
import com.lorvidex.smartball.views.AdineueTextView;

public class ResultsSpinPanel extends BaseResultsPanel {
    ImageView ballView;
    ImageView pulseView;
    ImageView hitView;
    private ViewGroup knuckleRatingView;

    private TextView topSpinLabel;
    private TextView backSpinLabel;
    private TextView rpmLabel;
    private TextView rpmValue;
    private ImageView backgroundView;
    RelativeLayout rpmContainer;

    private TextView overWallLeftLabel;
    private TextView overWallRightLabel;

    private TextView aroundWallRightLabel;
    private TextView aroundWallLeftLabel;

    private ImageView spinIndicator;

    int frame = 0;

    /**
     * True while the still ball and the markers are shown instead of the spin animation; the
     * ball's click listener toggles it and startSpin clears it.
     */
    boolean flipped = false;

    AnimationDrawable spinAnimation;
    /**
     * Ball rotation computed in positionIndicators as 270 minus the spin axis, and applied again
     * whenever the spin animation is restored.
     */
    float rotationAngle;
    /**
     * Set on the first positionIndicators call, so that marker placement and the animation start
     * happen only once per panel.
     */
    private boolean layoutDone;

    public ResultsSpinPanel(Context context) {
        this(context, null);
    }

    public ResultsSpinPanel(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultsSpinPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ballView = new ImageView(getContext());
        spinIndicator = new ImageView(getContext());
        topSpinLabel = new AdineueTextView(getContext());
        backSpinLabel = new AdineueTextView(getContext());

        rpmContainer = new RelativeLayout(getContext());
        rpmLabel = new TextView(getContext());
        rpmValue = new TextView(getContext());

        pulseView = new ImageView(getContext());
        hitView = new ImageView(getContext());

        overWallLeftLabel = new AdineueTextView(getContext());
        overWallRightLabel = new AdineueTextView(getContext());

        aroundWallRightLabel = new AdineueTextView(getContext());
        aroundWallLeftLabel = new AdineueTextView(getContext());

        // Full-size background, center-cropped; it is added first so it draws beneath every other
        // child.
        backgroundView = new ImageView(getContext());
        backgroundView.setImageResource(R.drawable.kickit_background);
        backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.ball_width), getResources().getDimensionPixelOffset(R.dimen.ball_height));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ballView.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinIndicator.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rpmContainer.setLayoutParams(lp);

        // The pulse and hit markers share one square size and start at the center, so the
        // translations set later in positionIndicators are offsets from the ball's center.
        int contactPointSize = getResources().getDimensionPixelOffset(R.dimen.strike_location_indicator);

        lp = new RelativeLayout.LayoutParams(contactPointSize, contactPointSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        pulseView.setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(contactPointSize, contactPointSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        hitView.setLayoutParams(lp);

        pulseView.setImageResource(R.drawable.green_pulse_animation);
        pulseView.setScaleX(0.7f);
        pulseView.setScaleY(0.7f);

        hitView.setImageResource(R.drawable.blue_hit2);
        hitView.setScaleX(0.6f);
        hitView.setScaleY(0.6f);

        rpmValue.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rpmValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,75);
        // This id lets rpmLabel's BELOW rule refer to this view inside rpmContainer.
        rpmValue.setId(R.id.results_spin_panel_rpm_val);
        rpmValue.setTypeface(rpmValue.getTypeface(), Typeface.BOLD);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW,R.id.results_spin_panel_rpm_val);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A negative top margin of one default_gap pulls the label up, close under the large
        // number.
        lp.setMargins(0,-getResources().getDimensionPixelOffset(R.dimen.default_gap),0,0);
        rpmLabel.setLayoutParams(lp);
        rpmLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        rpmLabel.setText(R.string.rpm);
        rpmLabel.setText(rpmLabel.getText().toString().toLowerCase());

        int textOffset = getResources().getDimensionPixelOffset(R.dimen.spin_text_offset);
        int textSlightOffset = getResources().getDimensionPixelOffset(R.dimen.spin_text_slight_offset);

        // All the spin labels are centered; their one-sided padding pushes the text off center.
        // Here the bottom padding moves it upward, and backSpinLabel's top padding moves it down.
        // Every label starts GONE until setKickData shows the ones that fit the spin axis.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        topSpinLabel.setPadding(0, 0, 0, textOffset);
        topSpinLabel.setLayoutParams(lp);
        topSpinLabel.setText(getResources().getString(R.string.top_spin).toLowerCase());
        topSpinLabel.setTextSize(12);
        topSpinLabel.setVisibility(View.GONE);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        backSpinLabel.setPadding(0, textOffset, 0, 0);
        backSpinLabel.setLayoutParams(lp);
        backSpinLabel.setText(getResources().getString(R.string.back_spin).toLowerCase());
        backSpinLabel.setTextSize(12);
        backSpinLabel.setVisibility(View.GONE);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Right and bottom padding move this label up and to the left; the other wall labels
        // mirror this on their own sides.
        overWallLeftLabel.setPadding(0, 0, textOffset, textSlightOffset);
        overWallLeftLabel.setLayoutParams(lp);
        overWallLeftLabel.setTextSize(12);
        overWallLeftLabel.setText(getResources().getString(R.string.over_the_wall).toLowerCase());
        overWallLeftLabel.setVisibility(View.GONE);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        overWallRightLabel.setPadding(textOffset, 0, 0, textSlightOffset);
        overWallRightLabel.setLayoutParams(lp);
        overWallRightLabel.setTextSize(12);
        overWallRightLabel.setText(getResources().getString(R.string.over_the_wall).toLowerCase());
        overWallRightLabel.setVisibility(View.GONE);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        aroundWallRightLabel.setPadding(0, textSlightOffset, textOffset, 0);
        aroundWallRightLabel.setLayoutParams(lp);
        aroundWallRightLabel.setTextSize(12);
        aroundWallRightLabel.setText(getResources().getString(R.string.around_the_wall).toLowerCase());
        aroundWallRightLabel.setVisibility(View.GONE);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        aroundWallLeftLabel.setPadding(textOffset, textSlightOffset, 0, 0);
        aroundWallLeftLabel.setLayoutParams(lp);
        aroundWallLeftLabel.setTextSize(12);
        aroundWallLeftLabel.setText(getResources().getString(R.string.around_the_wall).toLowerCase());
        aroundWallLeftLabel.setVisibility(View.GONE);

        rpmContainer.addView(rpmValue);
        rpmContainer.addView(rpmLabel);

        // The order of adding sets the drawing order: later children draw on top. The background
        // stays at the bottom, and the markers and labels sit over the ball and the rpm readout.
        this.addView(backgroundView);
        this.addView(spinIndicator);
        this.addView(ballView);
        this.addView(rpmContainer);
        this.addView(hitView);
        this.addView(pulseView);
        this.addView(topSpinLabel);
        this.addView(backSpinLabel);
        this.addView(aroundWallRightLabel);
        this.addView(aroundWallLeftLabel);
        this.addView(overWallLeftLabel);
        this.addView(overWallRightLabel);

        // The markers stay invisible until a tap switches the ball to its still face.
        hitView.setAlpha(0);
        pulseView.setAlpha(0);
    }

    @Override
    public void setKickData(KickData kickData) {
        super.setKickData(kickData);

        // Kicks outside the no-spin context swap the hit marker from blue_hit2 to blue_hit. This
        // runs before positionIndicators, which may remove hitView.
        if(kickData.kickContext!= KickContext.GET_BETTER_NO_SPIN) {
            hitView.setImageResource(R.drawable.blue_hit);
        }

        // If the ball already has a size, the markers are placed right away using the ball's
        // current translation, before the knuckle branch below shifts the ball; otherwise
        // placement waits for a pre-draw.
        positionIndicators();

        // A tap flips between the two faces. From the still face it rebuilds and restarts the spin
        // animation, restores rotationAngle, fades the rpm in and hides the markers. Otherwise it
        // shows a still ball image at zero rotation, fades the rpm out and shows the markers.
        // hitView is checked for null because positionIndicators drops it for KICK_IT kicks.
        ballView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                if(flipped) {
                    flipped = false;
                    // A new AnimationDrawable is built each time the spin face comes back, rather
                    // than reusing the earlier one.
                    spinAnimation = buildSpinAnimation(kickData, getContext());
                    spinAnimation.setOneShot(false);
                    ballView.setImageDrawable(spinAnimation);
                    spinAnimation.start();
                    ballView.setRotation(rotationAngle);
                    rpmContainer.animate().alpha(1).start();
                    pulseView.setAlpha(0);
                    if(hitView != null) {
                        hitView.setAlpha(0);
                    }
                } else {
                    flipped = true;

                    if(kickData.kickContext!= KickContext.GET_BETTER_NO_SPIN) {
                        ballView.setImageResource(R.drawable.adidas_ball);
                    } else {
                        ballView.setImageResource(R.drawable.adidas_knuckleball);
                        ballView.setAlpha(1);
                    }
                    ballView.setRotation(0);
                    rpmContainer.animate().alpha(0).start();
                    pulseView.setAlpha(1);
                    if(hitView != null) {
                        hitView.setAlpha(1);
                    }
                }
            }
        });


        // No-spin kicks get a rating block instead of a spin indicator, so spinIndicator keeps no
        // image in this branch.
        if(kickData.kickContext == KickContext.GET_BETTER_NO_SPIN) {

            // The ball and the rpm move down by three default gaps (for example, an 8 px gap gives
            // 24 px). The rating block sits at the top with the same three-gap margin.
            int offset = getResources().getDimensionPixelOffset(R.dimen.default_gap)*3;

            ballView.setTranslationY(offset);
            rpmContainer.setTranslationY(offset);
            knuckleRatingView = (ViewGroup) View.inflate(getContext(), R.layout.results_knuckle_rating, null);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.default_gap)*3, 0, 0);
            knuckleRatingView.setLayoutParams(lp);

            this.addView(knuckleRatingView);

            // SwingSample rates the spin rate, and the launch speed in the current measure unit.
            // Both ratings feed the star views and the dialog text.
            final double spinRating = SwingSample.rateSpinRate(kickData.spinRate);
            final double speedRating = SwingSample.rateLaunchSpeed(kickData.speed, SessionPrefs.getMeasureUnit(getContext()));
            FiveStarRatingView speedRatingView = (FiveStarRatingView) knuckleRatingView.findViewById(R.id.speed_rating);
            FiveStarRatingView lowSpinRatingView = (FiveStarRatingView) knuckleRatingView.findViewById(R.id.low_spin_rating);

            speedRatingView.setValue(speedRating);
            lowSpinRatingView.setValue(spinRating);


            final String message = SwingSample.buildKnuckleRatingText(getContext(), speedRating, spinRating);
            // The five-star title is used only when both ratings are at least 5; for example,
            // ratings of 5 and 4.5 get the plain title.
            final String title = getResources().getString(speedRating >= 5 && spinRating >= 5 ? R.string.knuckle_rating_msg_five_title : R.string.knuckle_rating_msg_title);
            // Tapping the comment bubble opens a dialog with the precomputed title and message and
            // an OK button.
            knuckleRatingView.findViewById(R.id.comment_bubble).setOnClickListener(new BaseClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogBuilder(ResultsSpinPanel.this.getContext())
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(R.string.ok)
                            .show();
                }
            });

        } else {
            // For example, spinAxis 100 falls in the 90 to 140 range, so ballspin_6 shows together
            // with the back spin and around-the-wall-right labels. This branch only makes labels
            // visible, since they all start GONE.
            int resource = 0;
            // Spin axis in degrees picks the indicator image and its labels. Values below 20 or
            // 340 and above use ballspin_2.
            if (20 <= kickData.spinAxis && kickData.spinAxis < 90) {
                resource = R.drawable.ballspin_1;
                topSpinLabel.setVisibility(View.VISIBLE);
                overWallLeftLabel.setVisibility(View.VISIBLE);
            } else if (90 <= kickData.spinAxis && kickData.spinAxis < 140) {
                resource = R.drawable.ballspin_6;
                backSpinLabel.setVisibility(View.VISIBLE);
                aroundWallRightLabel.setVisibility(View.VISIBLE);
            } else if (140 <= kickData.spinAxis && kickData.spinAxis < 200) {
                resource = R.drawable.ballspin_5;
                backSpinLabel.setVisibility(View.VISIBLE);
            } else if (200 <= kickData.spinAxis && kickData.spinAxis < 270) {
                resource = R.drawable.ballspin_4;
                backSpinLabel.setVisibility(View.VISIBLE);
                aroundWallLeftLabel.setVisibility(View.VISIBLE);
            } else if (270 <= kickData.spinAxis && kickData.spinAxis < 340) {
                resource = R.drawable.ballspin_3;
                topSpinLabel.setVisibility(View.VISIBLE);
                overWallRightLabel.setVisibility(View.VISIBLE);
            } else {
                resource = R.drawable.ballspin_2;
                topSpinLabel.setVisibility(View.VISIBLE);
            }

            spinIndicator.setImageResource(resource);
        }


        // The readout is spinRate times 60, rounded; for example, 8.5 gives 510. It is set in both
        // branches.
        rpmValue.setText(Integer.toString((int)Math.round(kickData.spinRate*60)));


    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.results_spin);
    }

    /**
     * Derives a display speed from the kick's rpm and fills an AnimationDrawable with every
     * framesToSkip-th of 121 numbered ball images. For spinRate 10: rpm is 600, 600^0.79 is about
     * 157, rotationSpeed is about 2.61, wallClockTime is about 0.383 s, frameDuration is about
     * 3.17 ms, and framesToSkip is round(121/22.99) = 5. So frames 0, 5, ..., 120 are added, each
     * shown for 3 ms.
     */
    public static AnimationDrawable buildSpinAnimation(KickData kickData, Context context) {
        // A zero or negative spin rate is treated as 1 rpm, so the power and the divisions below
        // stay positive.
        final double rpm = kickData.spinRate > 0 ? kickData.spinRate*60 : 1;
        boolean verySlowSpin = rpm < 150;

        final double rpmCap = 250;
        final double exponent = 0.79;

        // The power curve compresses high rates and the cap holds the result at 250; every rate
        // above roughly 1085 rpm reaches the cap.
        double adjustedMaxRPM = Math.min(rpmCap,Math.pow(rpm,exponent));
        // Below 150 rpm the speed is cut to 60 percent. For example, at 60 rpm, 60^0.79 is about
        // 25.4, and times 0.6 that is about 15.2.
        if(verySlowSpin) {
            adjustedMaxRPM *= 0.6;
        }
        final double rotationSpeed = adjustedMaxRPM / 60;

        // Seconds for one pass through the 121-image sequence at rotationSpeed.
        final double wallClockTime = 1/rotationSpeed; // Animation time in Seconds
        final int imageCount = 121; // Number of frames in the spin animation

        // Continuing the 60 rpm case: rotationSpeed is about 0.254, one pass takes about 3.94 s
        // and frameDuration is about 32.6 ms, so the branch below runs.
        double frameDuration = (wallClockTime*1000)/imageCount;
        if(frameDuration > 15) {
            // Adds to each frame its share of the difference between the total time and
            // frameDuration times 121.
            frameDuration += (wallClockTime*1000 - frameDuration*imageCount)/imageCount;
        }

        Log.d("ResultsActivity","Frame duration: "+frameDuration);

        // Computes 121 divided by 60/rotationSpeed. At 60 rpm this is about 0.51, which rounds to
        // 1. The max keeps the step at least 1 when the result rounds to 0.
        int framesToSkip = Math.max(1,(int)Math.round(imageCount/(60/rotationSpeed)));

        framesToSkip = Math.max(framesToSkip, 1);

        Log.d("ResultsActivity","Frames to Skip: "+framesToSkip);


        final AnimationDrawable drawable = new AnimationDrawable();
        final int frames = imageCount;

        // Indexed by frame number, so only the kept indices are filled.
        int[] spinDrawables = new int[frames];

        for(int i = 0; i < frames; i+=framesToSkip) {
            final String name;
            // Names are zero-padded to three digits; for example, 5 gives animation_ball_spin_005
            // and 42 gives animation_ball_spin_042.
            if(i < 10) {
                name = String.format("animation_ball_spin_00%d", i);
            } else if(i < 100) {
                name = String.format("animation_ball_spin_0%d", i);
            } else {
                name = String.format("animation_ball_spin_%d", i);
            }
            // The drawable is looked up by name in the app package; getIdentifier returns 0 when
            // no such drawable exists.
            spinDrawables[i] = context.getResources().getIdentifier(name, "drawable", context.getPackageName());


            BitmapDrawable bitmap;

            // On Lollipop and later the drawable is loaded with the app's theme. Each frame is
            // then rasterized to a bitmap and wrapped in a new BitmapDrawable.
            if(DeviceVersion.isAtLeastLollipop()) {
                bitmap = new BitmapDrawable(context.getResources(),drawableToBitmap(context.getResources().getDrawable(spinDrawables[i],GlobalApp.getInstance().getTheme())));
            } else {
                bitmap = new BitmapDrawable(context.getResources(),drawableToBitmap(context.getResources().getDrawable(spinDrawables[i])));
            }


            // Every added frame gets the full frameDuration, rounded to whole milliseconds,
            // whatever framesToSkip is.
            drawable.addFrame(bitmap, (int)Math.round(frameDuration)); // milliseconds
        }

        return drawable;

    }

    /**
     * The body runs only on the first call. Later calls from setKickData or onSizeChanged do
     * nothing, because layoutDone stays true.
     */
    private void positionIndicators() {
        if(!layoutDone) {
            layoutDone = true;

            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The strike coordinates scale half the ball's size, so they are offsets from
                    // the center. For example, a 200 px wide ball with strikeX 0.5 puts the pulse
                    // 50 px right of center, plus the ball's own translation.
                    float contactX = ((float) (ballView.getWidth()/2) * (float) kickData.strikeX);
                    float contactY = ((float) (ballView.getHeight()/2) * (float) kickData.strikeY);
                    pulseView.setTranslationX(contactX+ballView.getTranslationX());
                    pulseView.setTranslationY(contactY+ballView.getTranslationY());

                    // KICK_IT kicks drop the hit marker entirely, so every later use of hitView
                    // checks for null.
                    if(kickData.kickContext== KickContext.KICK_IT) {
                        removeView(hitView);
                        hitView = null;
                    } else {
                        // The hit marker uses the two scale factors from
                        // SwingSample.getSpinAdjustment instead of the strike point.
                        float[] blueBall = SwingSample.getSpinAdjustment(kickData);

                        contactX = (ballView.getWidth() / 2 * blueBall[0]);
                        contactY = (ballView.getHeight() / 2 * blueBall[1]);
                        hitView.setTranslationX(contactX + ballView.getTranslationX());
                        hitView.setTranslationY(contactY + ballView.getTranslationY());
                    }
                    spinAnimation = buildSpinAnimation(kickData, getContext());
                    spinAnimation.setOneShot(false);
                    ballView.setImageDrawable(spinAnimation);
                    spinAnimation.start();
                    // The rotation is 270 minus the spin axis; for example, spinAxis 300 gives -30
                    // degrees and 270 gives 0. It is stored so the flip back can restore it.
                    rotationAngle = -((float) kickData.spinAxis - 270.0f);
                    ballView.setRotation(rotationAngle);
                }
            };

            // When the ball is already sized, the markers, spin animation, rotation and pulse are
            // set up here. Otherwise they are set up in the deferred path.
            if(ballView.getWidth()>0 && ballView.getHeight()>0) {
                // The cast needs the pulse resource to load as an AnimationDrawable.
                runnable.run();
                ((AnimationDrawable) pulseView.getDrawable()).start();
            } else {
                // Returns true on each pre-draw so every frame still draws. Once the ball has a
                // nonzero size, the listener places everything and removes itself.
                ballView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // We need to wait until the layout is drawn to position the strike location indicator
                        if (ballView.getWidth() > 0 && ballView.getHeight() > 0) {
                            runnable.run();
                            ballView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });

                // This listener is separate from the ball listener, so the pulse starts on the
                // first pre-draw even while the ball has no size yet.
                pulseView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // This callback is only used for starting the pulse indicator animation

                        ((AnimationDrawable) pulseView.getDrawable()).start();
                        pulseView.getViewTreeObserver().removeOnPreDrawListener(this);

                        return true;
                    }
                });
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Once layoutDone is set, this call does nothing.
        if (kickData != null) {
            positionIndicators();
        }
    }

    /**
     * Does the same restore as the first branch of the click listener, and does nothing unless the
     * still face is showing.
     */
    public void startSpin() {
        if(flipped) {
            flipped = false;
            spinAnimation = buildSpinAnimation(kickData, getContext());
            spinAnimation.setOneShot(false);
            ballView.setImageDrawable(spinAnimation);
            spinAnimation.start();
            ballView.setRotation(rotationAngle);
            rpmContainer.animate().alpha(1).start();
            pulseView.setAlpha(0);
            if(hitView != null) {
                hitView.setAlpha(0);
            }
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy. Any other drawable is drawn at its
     * intrinsic size onto a new ARGB_4444 bitmap; that size must be positive, or createBitmap
     * throws.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {

        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
