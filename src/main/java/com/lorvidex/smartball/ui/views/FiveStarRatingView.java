/*
 * The view asks for five intrinsic star heights of width. onDraw fits square stars to the real
 * size, centres the row and paints the filled stars through a clip over the empty ones. setValue
 * stores the rating and invalidates, so the clip is recomputed on the next draw.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.smartball.R;

/**
 * Five stars filled up to a rating from 0 to 5 in half steps: empty stars are drawn first and the
 * filled stars over them, clipped at the rating (3.5 fills three and a half stars).
 */
public class FiveStarRatingView extends View {
    private static final int STARS = 5;
    private final Drawable emptyStar;
    private final Drawable filledStar;
    private double value;

    public FiveStarRatingView(Context context) {
        this(context, null);
    }

    public FiveStarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyStar = getResources().getDrawable(R.drawable.star_empty);
        filledStar = getResources().getDrawable(R.drawable.star_filled);
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public double getValue() {
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is five stars wide and one tall; resolveSize lets the parent's measure
        // spec cap or override it.
        int star = emptyStar.getIntrinsicHeight();
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star takes the largest square that fits both the height and a fifth of the width.
        // For example, width 400 and height 60 give size 60 and left (400 - 300) / 2 = 50.
        int size = Math.min(getHeight(), getWidth() / STARS);
        int left = (getWidth() - size * STARS) / 2;
        for (int i = 0; i < STARS; i++) {
            emptyStar.setBounds(left + i * size, 0, left + (i + 1) * size, size);
            emptyStar.draw(canvas);
        }
        // Saving before clipping lets restore remove the clip, so it does not affect later drawing
        // on this canvas.
        canvas.save();
        // The clip ends value stars past left. With size 60 and value 3.5 that is 210 px, halfway
        // through the fourth star.
        canvas.clipRect(left, 0, left + (float) (size * value), size);
        for (int i = 0; i < STARS; i++) {
            filledStar.setBounds(left + i * size, 0, left + (i + 1) * size, size);
            filledStar.draw(canvas);
        }
        canvas.restore();
    }
}
