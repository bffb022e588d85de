/*
 * Records the system window insets this frame layout receives, consumes them, and paints a scrim
 * drawable over the four inset strips at its edges after its children are drawn. fitSystemWindows
 * stores a copy of the insets, turns drawing on only when a scrim drawable exists, schedules a
 * redraw and forwards the insets to an optional listener. draw then reads the stored insets to
 * size each strip. The drawable's callback follows the attach and detach lifecycle, so it can
 * request redraws of this view only while the view is attached.
 */
package com.lorvidex.smartball.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.internal.RectChangeListener;
import com.lorvidex.smartball.R;

/**
 * Frame layout to draw scrim
 */

public class ScrimInsetsFrameLayout extends FrameLayout {
    /**
     * Last saved system window insets
     */
    private Rect lastInsets;

    /**
     * Callback to get window insets
     */
    private RectChangeListener insetsCallback;

    /**
     * Scrim drawable
     */
    private Drawable scrimDrawable;

    /**
     * Scrim bounds
     */
    private Rect scrimBounds = new Rect();

    /**
     * Set insets callback
     * @param callback callback
     */
    public void setOnInsetsCallback(RectChangeListener callback) { insetsCallback = callback; }

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Init attributes
     * @param context context
     * @param attributeSet attributes set
     * @param defStyle default style
     */
    private void initAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        // Only the ScrimInsetsView styleable is read, with no default style resource; the drawable
        // comes from index 1 of that array.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ScrimInsetsView, defStyle, 0);
        if (typedArray != null) {
            scrimDrawable = typedArray.getDrawable(1);
            // The typed array is recycled as soon as the drawable is taken, because a recycled
            // TypedArray must not be read again.
            typedArray.recycle();
            // Drawing stays off until insets arrive, since draw has nothing to paint while
            // lastInsets is null.
            setWillNotDraw(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A copy is kept so that later changes to the caller's Rect do not alter what draw paints.
        lastInsets = new Rect(insets);
        // Drawing is enabled only when a scrim exists; with no drawable the view skips its own
        // drawing pass.
        setWillNotDraw(scrimDrawable == null);
        // Redraws on the next animation frame so the strips repaint at the new inset sizes.
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onRectChanged(insets);
        }
        // Returning true marks the insets as consumed by this view.
        return true; // consume insets
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the scrim lands on top of them.
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (lastInsets != null && scrimDrawable != null) {
            final int sc = canvas.save();
            // Translating by the scroll offset keeps the strips at the visible edges even when the
            // content is scrolled.
            canvas.translate(getScrollX(), getScrollY());
            // Top
            scrimBounds.set(0, 0, width, lastInsets.top);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            // Bottom
            scrimBounds.set(0, height - lastInsets.bottom, width, height);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            // Left
            scrimBounds.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            // Right
            scrimBounds.set(width - lastInsets.right, lastInsets.top, width, height - lastInsets.bottom);
            scrimDrawable.setBounds(scrimBounds);
            scrimDrawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrimDrawable != null) {
            // With this view as its callback, the drawable can ask this view to redraw, for
            // example while it animates.
            scrimDrawable.setCallback(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrimDrawable != null) {
            // Clearing the callback stops the drawable from holding on to the detached view.
            scrimDrawable.setCallback(null);
        }
    }
}
