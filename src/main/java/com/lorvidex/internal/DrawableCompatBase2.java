package com.lorvidex.internal;

import android.graphics.drawable.Drawable;

class DrawableCompatBase2 extends DrawableCompatBase {

  /**
   * Delegates the tint reset to DrawableUtils instead of the base behavior.
   */
  @Override
  public void resetTint(Drawable mDrawable) {
    DrawableUtils.resetTint(mDrawable);
  }
  
}
