/*
 * Draws a semicircular speed gauge from five child views: a unit dial image, a rotating range
 * band, a needle, a range label and a unit label, all placed by hand in onSizeChanged and
 * layoutRangeImages rather than in onLayout. setUnits must run after construction to choose the
 * labels and drawables, and setRangeSize swaps the band drawable and re-applies its rotation
 * limits. Unless touch pass-through is set, a horizontal drag rotates the band within per-unit,
 * per-size limits. angleToValue and valueToAngle convert between a rotation and a speed, and
 * setNeedlePosition uses the latter to turn the needle.
 */
package com.lorvidex.smartball.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.lorvidex.internal.MeasureUnit;
import com.lorvidex.internal.PowerLevel;
import com.lorvidex.internal.ChallengeDrawables;

public class PowerRangeView extends ViewGroup {

    /**
     * The labels are static, so every instance shares the values loaded by the last successful
     * setUnits lookup. They stay null until a lookup succeeds, and the getters below expose them.
     */
    private static String mphLabel;
    private static String kphLabel;

    private ImageView unitIcon;
    private ImageView rangeImage;
    private ImageView needleImage;
    private TextView rangeText;
    private TextView unitText;

    /**
     * The touch x position and the band rotation, shifted by +90 into 0..180, are captured at
     * ACTION_DOWN, and each later move is measured against them.
     */
    private float touchStartX;
    private float touchStartAngle;
    private MeasureUnit unitSystem;

    /**
     * Set in onSizeChanged: the drawing width is 91% of the view width, horizontalOffset is half
     * of the remaining 9%, and centerX is the middle of the drawing width, so centerX +
     * horizontalOffset is the middle of the whole view.
     */
    private int viewWidth;
    private int horizontalOffset;
    private int viewHeight;
    private int centerX;
    private int centerY;

    /**
     * Label text sizes as fractions of the view height, applied in onSizeChanged.
     */
    private final float smallTextScale;
    private final float largeTextScale;
    /**
     * When true, touches get default handling and the band cannot be dragged. The same value is
     * passed to layoutRangeImages, where it decides whether the needle is laid out.
     */
    private boolean touchPassThrough;
    private PowerLevel rangeSize = PowerLevel.Large;
    /**
     * The last angle requested through setRangeAngle, before clamping, kept so setRangeSize can
     * re-apply it under the new size's limits. getRangeAngle returns the clamped rotation instead.
     */
    private float rangeAngle = 0;

    public static String getMphLabel() {
        return mphLabel;
    }

    public static String getKphLabel() {
        return kphLabel;
    }

    /**
     * Every constructor ends here, so the children exist before any size or unit is known.
     */
    public PowerRangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        smallTextScale = 0.03F;
        largeTextScale = 0.07F;
        initViews();
    }

    public PowerRangeView(Context context) {
        this(context, null);
    }

    public PowerRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the unit system and touch mode, loads the unit labels, and sets the dial, needle and
     * band drawables for that unit. The band limits and value conversions elsewhere all depend on
     * unitSystem, so this should run before the band or needle is used.
     */
    public void setUnits(Context context, MeasureUnit unitSystem, boolean touchPassThrough) {

        this.unitSystem = unitSystem;
        this.unitSystem = unitSystem;
        this.touchPassThrough = touchPassThrough;

        try {
            // The labels are found by resource name at run time. Any failure is swallowed, which
            // leaves the static labels at their previous values.
            mphLabel = context.getString(context.getResources().getIdentifier("mph", "string", context.getPackageName()));
            kphLabel = context.getString(context.getResources().getIdentifier("kph", "string", context.getPackageName()));
        } catch (Exception e) {
        }

        // Any value other than METRIC, IMPERIAL included, gets the mph dial and label.
        if (this.unitSystem == MeasureUnit.METRIC) {
            unitIcon.setImageResource(ChallengeDrawables.challenges_km_meter);
            unitText.setText(kphLabel.toLowerCase());
        } else {
            unitIcon.setImageResource(ChallengeDrawables.challenges_mph_meter);
            unitText.setText(mphLabel.toLowerCase());
        }

        needleImage.setImageResource(ChallengeDrawables.power_challenge_good_needle);
        // The band drawable follows the current rangeSize, which is Large unless setRangeSize has
        // changed it.
        rangeImage.setImageResource(rangeSize.getRangeDrawable(this.unitSystem));

    }

    /**
     * Children are sized and placed directly in onSizeChanged and layoutRangeImages with layout,
     * setX and setY, so the layout pass itself has nothing to do.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layout all the childviews ourselves
    }

    /**
     * Adds the children in drawing order, from the dial at the back to the unit label at the
     * front. It runs from the constructor, so unitSystem is still null here. setUnits later
     * replaces the band drawable and unit label chosen now.
     */
    private void initViews() {
        unitIcon = new ImageView(getContext());
        unitIcon.setScaleType(ScaleType.CENTER_INSIDE);
        unitIcon.setScaleX(1.2f);
        unitIcon.setScaleY(1.2f);

        this.addView(unitIcon);

        rangeImage = new ImageView(getContext());
        rangeImage.setScaleType(ScaleType.CENTER);

        rangeImage.setImageResource(rangeSize.getRangeDrawable(unitSystem));
        this.addView(rangeImage);

        needleImage = new ImageView(getContext());
        // The needle stays hidden until setNeedlePosition gives it a value.
        needleImage.setVisibility(View.INVISIBLE);
        needleImage.setScaleType(ScaleType.CENTER);
        this.addView(needleImage);

        // The range label starts with a placeholder range and a 10000 px width. The range-text
        // setters restore the same width and a 38 dip size after each change.
        rangeText = new AdineueTextView(getContext());
        rangeText.setTextColor(Color.WHITE);
        rangeText.setGravity(Gravity.CENTER);
        rangeText.setText("45-60");
        rangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        rangeText.setWidth(10000);

        rangeText.setMinHeight(50);
        this.addView(rangeText);

        unitText = new AdineueTextView(getContext());
        unitText.setTextColor(Color.WHITE);
        unitText.setGravity(Gravity.CENTER);

        if (unitSystem == MeasureUnit.METRIC)
            unitText.setText(kphLabel);
        else
            unitText.setText(mphLabel);

        this.addView(unitText);


    }

    /**
     * Sizes and places all children for a new view size. Example: w = 1000 and h = 800 give
     * viewWidth 910, horizontalOffset 45, centerX 455 and centerY 400. A child 100 px wide is then
     * set at x = 455 - 50 + 45 = 450, centred on 500, the middle of the view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = Math.round(w * 0.91f);
        horizontalOffset = Math.round((1 - (0.91f)) * w / 2);
        viewHeight = h;

        centerX = (viewWidth) / 2;
        centerY = viewHeight / 2;

        // The dial fills the drawing area and is shifted right by the offset so it sits centred in
        // the full width.
        unitIcon.layout(0, 0, Math.round(viewWidth), Math.round(viewHeight));
        unitIcon.setX(horizontalOffset);

        int measureSpec = MeasureSpec.makeMeasureSpec(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The band is placed before the labels. The needle is placed here only when
        // touchPassThrough is true.
        layoutRangeImages(unitSystem, rangeSize, touchPassThrough);

        // The one-argument setTextSize takes scaled pixels, so with h = 800 the unit label is 0.03
        // × 800 = 24 sp.
        final float unitTextSize = smallTextScale * viewHeight;
        unitText.setTextSize(unitTextSize);
        unitText.measure(measureSpec, measureSpec);
        unitText.layout(0, 0, unitText.getMeasuredWidth(), unitText.getMeasuredHeight());

        // offset to middle
        unitText.setX(centerX - ((float) unitText.getMeasuredWidth()) / 2 + horizontalOffset);
        // The unit label's bottom sits 20% of the view height above the bottom edge. For example,
        // h = 800 and a label height of 30 give y = 800 - 30 - 160 = 610.
        unitText.setY(viewHeight - unitText.getMeasuredHeight() - (0.200f * viewHeight));

        // The range label is measured at 7% of the view height and positioned from that
        // measurement. It is then set to a fixed 38 dip, the size the range-text setters use, and
        // its position is not recomputed for that size.
        final float rangeTextSize = largeTextScale * viewHeight;
        rangeText.setTextSize(rangeTextSize);
        rangeText.measure(measureSpec, measureSpec);
        rangeText.setMaxWidth(this.getWidth());
        rangeText.setHeight(this.getMeasuredHeight());
        rangeText.layout(0, 0, rangeText.getMeasuredWidth(), rangeText.getMeasuredHeight());

        // offset to middle
        rangeText.setX(centerX - ((float) rangeText.getMeasuredWidth()) / 2 + horizontalOffset);
        // The range label's bottom sits 30% of the view height above the bottom, so it is above
        // the unit label's 20%.
        rangeText.setY(viewHeight - rangeText.getMeasuredHeight() - (0.300f * viewHeight));
        rangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);

    }

    /**
     * Turns a horizontal drag into band rotation: dragging across the full view width moves the
     * band 180 degrees.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchPassThrough) {
            switch (event.getAction()) {
                // ACTION_DOWN stops the parent from intercepting the gesture and records the start
                // point and shifted angle. It then falls through to the move code, which
                // re-applies the current angle, because the offset is zero on the down event.
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchStartX = event.getX();
                    touchStartAngle = getRangeAngle() + 90;
                case MotionEvent.ACTION_MOVE:
                    // Example: width 1000, down at x = 200 with rotation 0, so touchStartAngle is
                    // 90. Moving to x = 450 gives changePercent 0.25, changeAngle 45 and newAngle
                    // 135, and setRangeAngle(45) then applies the current size's limits.
                    float startOffset = touchStartX / getWidth();
                    float curOffet = event.getX() / getWidth();
                    float changePercent = curOffet - startOffset;
                    float fullAngle = 180;
                    float changeAngle = fullAngle * changePercent;
                    float newAngle = touchStartAngle + changeAngle;

                    // limit the new angle to half the circle
                    newAngle = Math.max(0, Math.min(180, newAngle));
                    // Clamping to 0..180 and shifting back by -90 keeps the request within -90..90
                    // before the narrower per-size limits in setRangeAngle.
                    setRangeAngle(newAngle - 90);
                    return true;
                // Other actions, ACTION_UP included, get the default handling.
                default:
                    return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    public float getRangeAngle() {
        return rangeImage.getRotation();
    }

    /**
     * Records the requested angle, then rotates the band to it, clamped to limits that depend on
     * unit system and band size. For example, an imperial Large band asked for 70 is held at 57,
     * and asked for -60 it is held at -57.5. Only IMPERIAL takes the first set of limits, and
     * every other unit value uses the second.
     */
    public void setRangeAngle(float angle) {
        rangeAngle = angle;
        if (unitSystem == MeasureUnit.IMPERIAL) {
            if (rangeSize == PowerLevel.Small) {
                if (angle >= -80 && angle <= 79)
                    rangeImage.setRotation(angle);
                else if (angle < -80)
                    rangeImage.setRotation(-80);
                else
                    rangeImage.setRotation(79);
            } else if (rangeSize == PowerLevel.Medium) {
                if (angle >= -68 && angle <= 66)
                    rangeImage.setRotation(angle);
                else if (angle < -68)
                    rangeImage.setRotation(-68);
                else
                    rangeImage.setRotation(66);

            } else if (rangeSize == PowerLevel.Large) {
                if (angle >= -57.5f && angle <= 57)
                    rangeImage.setRotation(angle);
                else if (angle < -57.5f)
                    rangeImage.setRotation(-57.5f);
                else
                    rangeImage.setRotation(57);
            }
        } else {
            if (rangeSize == PowerLevel.Small) {
                if (angle >= -80 && angle <= 78)
                    rangeImage.setRotation(angle);
                else if (angle < -80)
                    rangeImage.setRotation(-80);
                else
                    rangeImage.setRotation(78);
            } else if (rangeSize == PowerLevel.Medium) {
                if (angle >= -71 && angle <= 70)
                    rangeImage.setRotation(angle);
                else if (angle < -71)
                    rangeImage.setRotation(-71);
                else
                    rangeImage.setRotation(70);
            } else if (rangeSize == PowerLevel.Large) {
                if (angle >= -65 && angle <= 64)
                    rangeImage.setRotation(angle);
                else if (angle < -65)
                    rangeImage.setRotation(-65);
                else
                    rangeImage.setRotation(64);
            }
        }
    }

    /**
     * Shows the range as start-end, so 45 and 60 give "45-60". It also restores the 38 dip size
     * and 10000 px width so the label matches its creation settings.
     */
    public void setRangeText(int start, int end) {
        rangeText.setText("" + start + "-" + end);
        rangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
        rangeText.setWidth(10000);
    }

    /**
     * Replaces the range with a single number and resets the same size and width.
     */
    public void setRangeResultText(int result) {
        rangeText.setText("" + result);
        rangeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
        rangeText.setWidth(10000);
    }

    /**
     * Switches the band to the size's normal or selected drawable, places it again for that
     * drawable, and re-applies the last requested angle under the new size's limits. A stored
     * angle of exactly 0 is not re-applied, so the band's rotation stays as it was.
     */
    public void setRangeSize(PowerLevel rangeSize, boolean selected) {
        this.rangeSize = rangeSize;
        if (selected)
            rangeImage.setImageResource(this.rangeSize.getSelectedRangeDrawable(unitSystem));
        else
            rangeImage.setImageResource(this.rangeSize.getRangeDrawable(unitSystem));
        layoutRangeImages(unitSystem, this.rangeSize, touchPassThrough);
        if (rangeAngle != 0)
            setRangeAngle(rangeAngle);
    }

    public PowerLevel getRangeSize() {
        return rangeSize;
    }

    /**
     * Maps a band angle in -90..90 to a speed by linear scaling, rounding up. Imperial spans 30 to
     * 70: angle 0 gives ratio 0.5 and 20, so 50, and angle 45 gives 0.75 × 40 = 30, so 60. Metric
     * spans 50 to 120, so angle 0 gives 35 and then 85. Any unit other than IMPERIAL uses the
     * metric scale.
     */
    public static int angleToValue(MeasureUnit unitSystem, float angle) {
        float ratioAngle = (angle + 90) / 180;
        if (unitSystem == MeasureUnit.IMPERIAL) {
            float degree = ratioAngle * 40;
            int integerCast = (int) Math.ceil(degree);
            return integerCast + 30;
        } else {
            float degree = ratioAngle * 70;
            int integerCast = (int) Math.ceil(degree);
            return integerCast + 50;
        }
    }

    /**
     * The linear inverse of angleToValue, without rounding or clamping. For imperial, 50 maps to 0
     * degrees and each 20 units to 90 degrees, so 70 gives 90 and 30 gives -90. For metric the
     * centre is 85 with 35 units per 90 degrees, so 120 gives 90.
     */
    public static float valueToAngle(MeasureUnit measureUnit, double value) {

        if (measureUnit == MeasureUnit.IMPERIAL) {
            double scale = (value - 50);
            double angle = scale * 90 / 20;
            return (float) angle;
        } else {
            double scale = (value - 85);
            double angle = scale * 90 / 35;
            return (float) angle;
        }

    }

    /**
     * Colours the needle by is_good_shot, turns it to the angle for value held within -91..91
     * degrees, and shows it. For example, imperial 80 converts to 135 degrees and is drawn at 91.
     */
    public void setNeedlePosition(double value, boolean is_good_shot) {
        if (is_good_shot)
            needleImage.setImageResource(ChallengeDrawables.power_challenge_good_needle);
        else
            needleImage.setImageResource(ChallengeDrawables.power_challenge_red_needle);

        float angle = valueToAngle(unitSystem, value);
        if (angle >= -91 && angle <= 91)
            needleImage.setRotation(angle);
        else if (angle < -91)
            needleImage.setRotation(-91);
        else
            needleImage.setRotation(91);

        needleImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only the band is affected; the needle and labels keep their own visibility.
     */
    public void setRangeVisibility(int visibility) {
        rangeImage.setVisibility(visibility);
    }


    /**
     * Sizes and positions the band for the given unit and size, and also the needle when the last
     * flag is true. Both callers in this class pass touchPassThrough as that flag. setScaleX and
     * setScaleY are drawing transforms, so they do not change the measured size used for the
     * layout, position and pivot values.
     */
    public void layoutRangeImages(MeasureUnit unit, PowerLevel range, boolean newRange) {

        float outerWidth = viewWidth;
        float outerHeight = viewHeight;
        float imageWidth = viewWidth;
        float imageHeight = viewHeight;

        int measureSpec = MeasureSpec.makeMeasureSpec(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Units other than IMPERIAL and METRIC, null included, skip all sizing and only get the
        // horizontal centring at the end.
        if (unit == MeasureUnit.IMPERIAL) {

            if (range == PowerLevel.Small) {
                float scaleRatio = 1.17f;

                rangeImage.setScaleX(scaleRatio);
                rangeImage.setScaleY(1.15f);
                rangeImage.measure(
                        measureSpec, measureSpec);
                rangeImage.layout(0, 0,
                        rangeImage.getMeasuredWidth(),
                        rangeImage.getMeasuredHeight());
                // The band's top is set from its own measured height, so a measured height of 400
                // gives y = 400 / 1.230 ≈ 325.
                rangeImage.setY(rangeImage.getMeasuredHeight() / 1.230f);

                // The band rotates about a point near its horizontal middle. The pivot's vertical
                // position is 52% of the view height below the band's top, since h - 0.48h =
                // 0.52h, so with h = 800 it is 416 px down.
                rangeImage.setPivotX(rangeImage.getMeasuredWidth() / 1.96f);
                rangeImage.setPivotY(outerHeight - 0.480f * outerHeight);
            } else if (range == PowerLevel.Medium) {
                float scaleRatio = 1.19f;

                rangeImage.setScaleX(scaleRatio);
                rangeImage.setScaleY(1.15f);
                rangeImage.measure(measureSpec, measureSpec);
                rangeImage.layout(0, 0,
                        rangeImage.getMeasuredWidth(),
                        rangeImage.getMeasuredHeight());
                rangeImage.setY(rangeImage.getMeasuredHeight() / 1.330f);


                rangeImage.setPivotX(rangeImage.getMeasuredWidth() / 1.98f);
                rangeImage.setPivotY(outerHeight - 0.480f * outerHeight);
            } else if (range == PowerLevel.Large) {
                float scaleRatio = 1.210f;

                rangeImage.setScaleX(scaleRatio);
                rangeImage.setScaleY(1.15f);
                rangeImage.measure(
                        measureSpec, measureSpec);
                rangeImage.layout(0, 0,
                        rangeImage.getMeasuredWidth(),
                        rangeImage.getMeasuredHeight());
                rangeImage.setY(rangeImage.getMeasuredHeight() / 1.430f);

                rangeImage.setPivotX(rangeImage.getMeasuredWidth() / 2.010f);
                rangeImage.setPivotY(outerHeight - 0.480f * outerHeight);

            }
        } else if (unit == MeasureUnit.METRIC) {

            // Metric uses the same steps with its own constants. Its Large pivot sits at 51.65% of
            // the view height instead of 52%.
            if (range == PowerLevel.Small) {
                float scaleRatio = 1.180f;
                rangeImage.setScaleX(scaleRatio);
                rangeImage.setScaleY(1.15f);

                rangeImage.measure(
                        measureSpec, measureSpec);
                rangeImage.layout(0, 0,
                        rangeImage.getMeasuredWidth(),
                        rangeImage.getMeasuredHeight());
                rangeImage.setY(rangeImage.getMeasuredHeight() / 1.260f);

                rangeImage.setPivotX(rangeImage.getMeasuredWidth() / 1.99f);
                rangeImage.setPivotY(outerHeight - 0.480f * outerHeight);
            } else if (range == PowerLevel.Medium) {
                float scaleRatio = 1.19f;

                rangeImage.setScaleX(scaleRatio);
                rangeImage.setScaleY(1.15f);
                rangeImage.measure(
                        measureSpec, measureSpec);
                rangeImage.layout(0, 0,
                        rangeImage.getMeasuredWidth(),
                        rangeImage.getMeasuredHeight());
                rangeImage.setY(rangeImage.getMeasuredHeight() / 1.340f);

                rangeImage.setPivotX(rangeImage.getMeasuredWidth() / 1.99f);
                rangeImage.setPivotY(outerHeight - 0.480f * outerHeight);
            } else if (range == PowerLevel.Large) {
                float scaleRatio = 1.200f;

                rangeImage.setScaleX(scaleRatio);
                rangeImage.setScaleY(1.15f);
                rangeImage.measure(
                        measureSpec, measureSpec);
                rangeImage.layout(0, 0, rangeImage.getMeasuredWidth(),
                        rangeImage.getMeasuredHeight());
                rangeImage.setY(rangeImage.getMeasuredHeight() / 1.360f);

                rangeImage.setPivotX(rangeImage.getMeasuredWidth() / 1.99f);
                rangeImage.setPivotY(outerHeight - 0.4835f * outerHeight);
            }
        }

        // center horizontally
        rangeImage.setX(centerX - ((float) rangeImage.getMeasuredWidth()) / 2 + horizontalOffset);


        // The needle is widened 1.35 times and centred like the band. It is placed at 1.08 times
        // its measured height from the top and pivots about its horizontal middle at half the view
        // height, so h = 800 puts the pivot 400 px below its top.
        if (newRange) {
            needleImage.measure(measureSpec, measureSpec);
            float scaleRatio = 1.350f;
            needleImage.setScaleX(scaleRatio);
            needleImage.layout(0, 0,
                    needleImage.getMeasuredWidth(),
                    needleImage.getMeasuredHeight());

            needleImage.setX(centerX - ((float) needleImage.getMeasuredWidth()) / 2 + horizontalOffset);
            needleImage.setY(needleImage.getMeasuredHeight() * 1.080f);
            needleImage.setPivotX(needleImage.getMeasuredWidth() / 2f);
            needleImage.setPivotY(imageHeight - (0.500f * imageHeight));
        }

    }
}
