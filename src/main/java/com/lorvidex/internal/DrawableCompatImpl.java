/*
 * Overrides both auto-mirroring hooks of DrawableCompatBase2 and forwards each drawable and flag
 * unchanged to the support library's DrawableCompat.
 */
package com.lorvidex.internal;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Mirroring delegates to DrawableCompat.
 */
class DrawableCompatImpl extends DrawableCompatBase2 {
   @Override
   public void setAutoMirrored(Drawable drawable, boolean mirrored) {
      DrawableCompat.setAutoMirrored(drawable, mirrored);
   }

   @Override
   public boolean isAutoMirrored(Drawable drawable) {
      return DrawableCompat.isAutoMirrored(drawable);
   }
}
