/*
 * A five-point path is rebuilt from the current width, height and progress on every draw. setColor
 * and setProgress only store their value and invalidate.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar filled from the left to the progress (0 to 1), ending in an arrow point. */
public class ArrowProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;

    public ArrowProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamping keeps the fill inside the view, so 1.5 draws a full bar and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float end = getWidth() * progress;
        // The point is half the height long, but never longer than the fill. For example, with
        // height 40 and progress giving end 10, tip is 10, so end - tip is 0 and the bar is just a
        // triangle.
        float tip = Math.min(height / 2, end);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(end - tip, 0);
        path.lineTo(end, height / 2);
        path.lineTo(end - tip, height);
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
