/*
 * A SurfaceView that registers the VideoRecorder's surface callback on its holder when it is
 * constructed. It then reports a fixed measured size, unless either dimension is -1, in which case
 * normal measurement applies.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.view.SurfaceView;

class FixedSizeSurfaceView extends SurfaceView {
    final VideoRecorder videoRecorder;
    final int height;
    final int width;

    FixedSizeSurfaceView(VideoRecorder videoRecorder, Context context, int w, int h) {
        super(context);
        this.videoRecorder = videoRecorder;
        getHolder().addCallback(videoRecorder.surfaceCallback);
        width = w;
        height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, w 640 with h -1 falls back to the parent's measure specs, so the given
        // width is ignored as well.
        if (width == -1 || height == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else {
            setMeasuredDimension(width, height);
            return;
        }
    }
}
