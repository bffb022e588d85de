package com.lorvidex.internal;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Draws the bitmap with the canvas scaled by scaleX and scaleY about the centre of its bounds. A
 * negative factor mirrors across that axis.
 */
public class MirroredDrawable extends BitmapDrawable {
	
	private float scaleX;
	private float scaleY;
	private int resId;

	public MirroredDrawable(Resources res, int resId, float scaleX, float scaleY) {
		super(res, BitmapFactory.decodeResource(res, resId));
		this.resId = resId;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	@Override
	public void draw(Canvas canvas) {
		// save and restore keep the scale from leaking into later drawing.
		canvas.save();
		canvas.scale(scaleX, scaleY, getBounds().exactCenterX(), getBounds().exactCenterY());
        super.draw(canvas);
        canvas.restore();
	}

}
