/*
 * Groups tinting, hotspot and mirroring operations on a Drawable behind one interface. Every
 * method receives the Drawable to act on rather than being bound to one, so an implementation can
 * serve any number of drawables.
 */
package com.lorvidex.internal;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

abstract interface DrawableHelper {
	public abstract void setTintList(Drawable drawable, ColorStateList tint);


	public abstract void setTint(Drawable drawable, int tintColor);


	public abstract void setTintMode(Drawable drawable, PorterDuff.Mode tintMode);


	public abstract void setHotspot(Drawable drawable, float x, float y);


	public abstract void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom);


	public abstract void setAutoMirrored(Drawable drawable, boolean mirrored);


	public abstract boolean isAutoMirrored(Drawable drawable);


	public abstract void resetTint(Drawable drawable);
}
