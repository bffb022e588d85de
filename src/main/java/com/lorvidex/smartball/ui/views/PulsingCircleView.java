/*
 * startPulse makes one repeating animator whose fraction drives onDraw. In each 1.5 s cycle the
 * circle grows from nothing to half the smaller side while fading from opaque to clear. Detaching
 * cancels and drops the animator, so startPulse must be called again after the view is attached
 * anew.
 */
package com.lorvidex.smartball.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.smartball.R;

/**
 * A circle behind the ball that keeps growing from the centre and fading out once started.
 */
public class PulsingCircleView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator pulse;
    private float fraction;

    public PulsingCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void startPulse()
    {
        // A second call while a pulse exists does nothing, so animators never stack.
        if (pulse != null)
        {
            return;
        }
        pulse = ValueAnimator.ofFloat(0.0f, 1.0f);
        pulse.setDuration(1500);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The animated fraction runs from 0 to 1 within each repeat and starts again at 0,
                // which restarts both the growth and the fade.
                fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        pulse.start();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (pulse != null)
        {
            pulse.cancel();
            // Clearing the field lets a later startPulse create a fresh animator.
            pulse = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // For example, fraction 0.5 gives alpha 127 and a radius of a quarter of the smaller side.
        paint.setAlpha((int) (255 * (1.0f - fraction)));
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, fraction * Math.min(getWidth(), getHeight()) / 2.0f, paint);
    }
}
