/*
 * A FrameLayout that paints a drawable over the system-window inset bands along its edges. The
 * drawable is read from a styled attribute at construction. fitSystemWindows copies the insets,
 * turns drawing on only if a drawable exists, requests a redraw and notifies an optional callback.
 * draw then paints the children and covers the four bands. The drawable's callback points at this
 * view only while it is attached to a window.
 */
package com.solbelia.vfutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvidex.internal.Styleable;
import com.lorvidex.internal.InsetsCallback;

public class ScrimInsetsFrameLayout extends FrameLayout {
  private Drawable insetForeground;

  /**
   * Null until the first fitSystemWindows call, so draw paints no bands before then.
   */
  private Rect insets;

  /**
   * Reused for each band so drawing does not allocate.
   */
  private Rect drawRect = new Rect();

  private InsetsCallback insetsCallback;

  public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAttributes(context, attrs, defStyle);
  }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, Styleable.ScrimInsetsView, defStyle, 0);
    // With no attributes the drawable stays null and setWillNotDraw(true) is skipped.
    if (a == null) {
        return;
    }
    insetForeground = a.getDrawable(Styleable.ScrimInsetsView_insetForeground);
    a.recycle();

    // Drawing stays off until insets arrive; fitSystemWindows then enables it if a drawable
    // exists.
    setWillNotDraw(true);
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
      // Copied so that later changes to the passed Rect do not alter the stored insets.
      this.insets = new Rect(insets);
      setWillNotDraw(insetForeground == null);
      postInvalidate();

      if(insetsCallback != null){
          insetsCallback.onInsetsChanged(insets);
      }

      // Returning true marks the insets as consumed, so they are not propagated further down the
      // hierarchy.
      return true;
  }

  @Override public void draw(Canvas canvas) {
      super.draw(canvas);

      int width = getWidth();
      int height = getHeight();

      if (insets != null && insetForeground != null) {
          int sc = canvas.save();
          // Translating by the scroll offset keeps the bands on the visible edges when the content
          // is scrolled.
          canvas.translate(getScrollX(), getScrollY());

          // Top
          drawRect.set(0, 0, width, insets.top);
          insetForeground.setBounds(drawRect);
          insetForeground.draw(canvas);

          // Bottom
          drawRect.set(0, height - insets.bottom, width, height);
          insetForeground.setBounds(drawRect);
          insetForeground.draw(canvas);

          // Left
          drawRect.set(0, insets.top, insets.left, height - insets.bottom);
          insetForeground.setBounds(drawRect);
          insetForeground.draw(canvas);

          // Right
          drawRect.set(width - insets.right, insets.top, width, height - insets.bottom);
          insetForeground.setBounds(drawRect);
          insetForeground.draw(canvas);

          canvas.restoreToCount(sc);
      }
  }

  @Override protected void onAttachedToWindow() {
  super.onAttachedToWindow();
  if (insetForeground != null) {
    // Lets the drawable request redraws of this view; cleared on detach so the drawable no longer
    // refers to it.
    insetForeground.setCallback(this);
  }
}

  @Override protected void onDetachedFromWindow() {
  super.onDetachedFromWindow();
  if (insetForeground != null) {
    insetForeground.setCallback(null);
  }
}

    public void setOnInsetsCallback(InsetsCallback callback) {
        this.insetsCallback = callback;
    }
}
