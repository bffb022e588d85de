package com.lorvidex.internal;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Fallback helper: tint calls are forwarded to DrawableHelper2, while auto-mirroring, hotspots and
 * tint reset do nothing.
 */
class DrawableCompatBase implements DrawableHelper
{

    @Override
    public boolean isAutoMirrored(Drawable drawable)
    {
        // With no mirroring support here, drawables are always reported as not auto-mirrored.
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
        DrawableHelper2.setTint(drawable, i);
    }

    @Override
    public void setTintList(Drawable drawable, ColorStateList colorstatelist)
    {
        DrawableHelper2.setTintList(drawable, colorstatelist);
    }

    @Override
    public void setTintMode(Drawable drawable, PorterDuff.Mode mode)
    {
        DrawableHelper2.setTintMode(drawable, mode);
    }

    @Override
    public void resetTint(Drawable drawable)
    {
    }
}
