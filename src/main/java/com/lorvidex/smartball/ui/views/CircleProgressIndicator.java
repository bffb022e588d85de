/*
 * The constructor sets up two stroke paints of the same width: a faint track and a
 * primary-coloured progress paint. onDraw draws the full track oval and then the progress arc on
 * the same bounds, so the arc lies exactly over the track.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.smartball.R;

/**
 * A ring that fills clockwise from the top with the download progress (a fraction, 1 or more is
 * full).
 */
public class CircleProgressIndicator extends View
{
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The 6 dp stroke is converted to pixels, for example 18 px at density 3.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setProgress(float progress)
    {
        // Negative input shows an empty ring, and 1 or more shows a full ring.
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A stroke is centred on its outline, so insetting by half the stroke keeps the outer half
        // of the ring from being cut off at the view edges.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, trackPaint);
        // The start angle of -90 degrees is the top, and the positive sweep runs clockwise. For
        // example, 0.25 sweeps 90 degrees, to three o'clock.
        canvas.drawArc(bounds, -90, 360 * progress, false, progressPaint);
    }
}
