package com.lorvidex.internal;

import android.graphics.RectF;

/**
 * Computes a frame index from a length and the drawing bounds.
 */
public interface FrameIndexMapper {
    /**
     * Maps a length against the drawing bounds to a frame index.
     */
    int computeFrameIndex(int frameLength, RectF canvas);
}
