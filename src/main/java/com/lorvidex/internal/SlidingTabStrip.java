/*
 * A row of tab views that draws a thin full-width bottom border and a thick indicator beneath the
 * selected tab. setScrollOffset records the pager's position and fraction and then redraws. onDraw
 * slides the indicator toward the next tab by that fraction and blends its color between the two
 * tabs. Colors come from a custom TabColorizer when one is set, otherwise from the built-in
 * SimpleColorizer; setIndicatorColors drops the custom colorizer.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {

	/**
	 * Height in pixels of the border drawn along the bottom edge.
	 */
	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final int defaultBottomBorderColor;

	/**
	 * Fallback colorizer that onDraw uses whenever customColorizer is null.
	 */
	private final SimpleColorizer defaultColorizer;

	private TabColorizer customColorizer;

	/**
	 * Index of the tab the indicator starts from; selectionOffset is the fraction, from 0 to 1, of
	 * the way toward the next tab.
	 */
	private int selectedPosition;

	private float selectionOffset;

	public SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this line the indicator and border would
		// never be drawn.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		// data holds the resolved colorForeground value, which is then used as a color.
		final int themeForegroundColor = outValue.data;

		// An alpha of 0x26 is 38 of 255, so the border uses the theme's foreground color at about
		// 15% opacity.
		defaultBottomBorderColor = setColorAlpha(themeForegroundColor,
				(byte) 0x26);

		defaultColorizer = new SimpleColorizer();
		defaultColorizer.setColors(0xFF33B5E5);

		// 0.0f times any density is 0, so the border rectangle has no height.
		bottomBorderThickness = (int) (0.0f * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(defaultBottomBorderColor);

		// 3 dp converted to pixels, for example 6 px at density 2.
		selectedIndicatorThickness = (int) (density * 3.0f);
		selectedIndicatorPaint = new Paint();
	}

	public void setCustomColorizer(TabColorizer customColorizer) {
		this.customColorizer = customColorizer;
		invalidate();
	}

	/**
	 * Clearing customColorizer makes onDraw fall back to the default colorizer, which now holds
	 * these colors.
	 */
	public void setIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customColorizer = null;
		defaultColorizer.setColors(colors);
		invalidate();
	}

	/**
	 * Called by TabPageChangeListener, which passes only positions that are valid child indexes.
	 */
	void setScrollOffset(int position, float offset) {
		this.selectedPosition = position;
		this.selectionOffset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final TabColorizer tabColorizer = customColorizer != null ? customColorizer
				: defaultColorizer;

		// Thick colored underline below the current selection
		if (childCount > 0) {
			// selectedPosition must be below childCount, because getChildAt returns null outside
			// that range.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getColor(selectedPosition);

			// Blending and sliding happen only while moving toward a tab that exists after the
			// selected one.
			if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getColor(selectedPosition + 1);
				if (color != nextColor) {
					// The next color is weighted by selectionOffset, so at an offset of 0.25 the
					// result is one quarter next color and three quarters current color.
					color = blendColors(nextColor, color, selectionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// Each edge moves linearly toward the next tab: a left of 0, a next left of 120
				// and an offset of 0.5 give a left of 60.
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset)
						* left);
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset)
						* right);
			}

			selectedIndicatorPaint.setColor(color);

			// The indicator fills the bottom selectedIndicatorThickness pixels; the border drawn
			// next paints over it where the two overlap.
			canvas.drawRect(left, height - selectedIndicatorThickness, right,
					height, selectedIndicatorPaint);
		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
				bottomBorderPaint);
	}

	/**
	 * Set the alpha value of the {@code color} to be the given {@code alpha}
	 * value.
	 */
	private static int setColorAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * Mixes each channel linearly and truncates the result; alpha is dropped, so the blend is
	 * opaque. Red 200 blended with red 100 at a ratio of 0.25 gives 200 * 0.25 + 100 * 0.75 = 125.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio)
				+ (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio)
				+ (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
