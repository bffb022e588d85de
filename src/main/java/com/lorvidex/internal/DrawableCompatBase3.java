/*
 * Supplies a DrawableCompatImpl whose five methods pass the hotspot position, hotspot bounds, tint
 * colour, tint list and tint mode to DrawableCompat's static helpers. Code that holds a
 * DrawableCompatImpl reference gets DrawableCompat's behaviour without naming it.
 */
package com.lorvidex.internal;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Forwards every hotspot and tint call unchanged to DrawableCompat, adding no checks of its own.
 */
class DrawableCompatBase3 extends DrawableCompatImpl {
  @Override
  public void setHotspot(Drawable drawable, float x, float y) {
    DrawableCompat.setHotspot(drawable, x, y);
  }

  /**
   * Bounds are passed as left, top, right and bottom edges, in the order
   * DrawableCompat.setHotspotBounds takes them.
   */
  @Override
  public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
    DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
  }

  @Override
  public void setTint(Drawable drawable, int color) {
    DrawableCompat.setTint(drawable, color);
  }

  @Override
  public void setTintList(Drawable drawable, ColorStateList tint) {
    DrawableCompat.setTintList(drawable, tint);
  }

  @Override
  public void setTintMode(Drawable drawable, PorterDuff.Mode tintMode) {
    DrawableCompat.setTintMode(drawable, tintMode);
  }
}
