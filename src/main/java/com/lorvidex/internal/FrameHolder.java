/*
 * Holds a frame's fixed index, a mutable bounds rectangle that starts empty, and a progress value
 * starting at zero.
 */
package com.lorvidex.internal;

import android.graphics.RectF;

/**
 * Class that holds data about frame
 */
public class FrameHolder {
    public final int index;
    public final RectF bounds;
    public int progress;

    public FrameHolder(int index) {
        this.index = index;
        this.bounds = new RectF();
        progress = 0;
    }
}
