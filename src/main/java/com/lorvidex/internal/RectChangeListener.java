/*
 * A one-method callback that is passed the rectangle after it changes.
 */
package com.lorvidex.internal;

import android.graphics.Rect;

public interface RectChangeListener {
	public void onRectChanged(Rect newRect);
}
