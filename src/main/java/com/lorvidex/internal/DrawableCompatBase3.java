package com.lorvidex.internal;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Forwards every hotspot and tint call unchanged to DrawableHelper4, adding no checks of its own.
 */
class DrawableCompatBase3 extends DrawableCompatImpl {
  @Override
  public void setHotspot(Drawable drawable, float x, float y) {
    DrawableHelper4.setHotspot(drawable, x, y);
  }

  @Override
  public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
    DrawableHelper4.setHotspotBounds(drawable, left, top, right, bottom);
  }

  @Override
  public void setTint(Drawable drawable, int color) {
    DrawableHelper4.setTint(drawable, color);
  }

  @Override
  public void setTintList(Drawable drawable, ColorStateList tint) {
    DrawableHelper4.setTintList(drawable, tint);
  }

  @Override
  public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
    DrawableHelper4.setTintMode(drawable, tintMode);
  }
}
