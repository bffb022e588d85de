package com.lorvidex.internal;

import android.graphics.drawable.Drawable;

/**
 * Mirroring delegates to DrawableHelper3.
 */
class DrawableCompatImpl extends DrawableCompatBase2 {
   @Override
   public void setMirrored(Drawable drawable, boolean mirrored) {
      DrawableHelper3.setMirrored(drawable, mirrored);
   }

   @Override
   public boolean isMirrored(Drawable drawable) {
      return DrawableHelper3.isMirrored(drawable);
   }
}
