/*
 * Implements DrawableHelper with no fields, so one instance can serve any number of drawables;
 * every result depends only on the arguments and on what DrawableCompat does with them.
 */
package com.lorvidex.internal;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Fallback helper: tint calls are forwarded to DrawableCompat, while auto-mirroring, hotspots and
 * tint reset do nothing.
 */
class DrawableCompatBase implements DrawableHelper
{

    @Override
    public boolean isAutoMirrored(Drawable drawable)
    {
        // Returns false unconditionally, even after setAutoMirrored(drawable, true), because that
        // setter discards its flag.
        return false;
    }

    @Override
    public void setAutoMirrored(Drawable drawable, boolean flag)
    {
    }

    @Override
    public void setHotspot(Drawable drawable, float f, float f1)
    {
    }

    @Override
    public void setHotspotBounds(Drawable drawable, int i, int j, int k, int l)
    {
    }

    @Override
    public void setTint(Drawable drawable, int i)
    {
        // Tint color, tint list and tint mode each pass their arguments to DrawableCompat, so the
        // effect is whatever the support library applies on the running platform.
        DrawableCompat.setTint(drawable, i);
    }

    @Override
    public void setTintList(Drawable drawable, ColorStateList colorstatelist)
    {
        DrawableCompat.setTintList(drawable, colorstatelist);
    }

    @Override
    public void setTintMode(Drawable drawable, PorterDuff.Mode mode)
    {
        DrawableCompat.setTintMode(drawable, mode);
    }

    @Override
    public void resetTint(Drawable drawable)
    {
    }
}
