package com.lorvidex.internal;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

class DrawableCompatBase2 extends DrawableCompatBase {

  /**
   * Delegates the tint reset to DrawableCompat.clearColorFilter instead of the base behavior.
   */
  @Override
  public void resetTint(Drawable mDrawable) {
    DrawableCompat.clearColorFilter(mDrawable);
  }
  
}
