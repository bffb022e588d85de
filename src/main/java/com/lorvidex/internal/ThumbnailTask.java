/*
 * Decodes one video frame at a given time on whichever thread runs the task, scales it to the
 * frame strip's item size, and posts the result through the callback on the handler's thread. When
 * keepFullFrame is set, the full bitmap is handed over too; otherwise it is recycled here after
 * scaling.
 */
package com.lorvidex.internal;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;

import com.lorvidex.smartball.ui.share.VideoFrameSelectorView;

public class ThumbnailTask implements Runnable {

    private final Handler handler;
    private final int frameTimeUs;
    private final MediaMetadataRetriever retriever;
    private boolean cancelled = false;
    private final boolean keepFullFrame;

    final ThumbnailCallback callback;

    public ThumbnailTask(ThumbnailCallback callback, Handler handler, int frameTimeUs, MediaMetadataRetriever retriever, boolean fullFrame) {
        this.handler = handler;
        this.frameTimeUs = frameTimeUs;
        this.retriever = retriever;
        this.callback = callback;
        this.keepFullFrame = fullFrame;
    }

    @Override
    public void run() {
        // Returns with no callback when there is no retriever, when the task is cancelled, or when
        // no frame is decoded at that time.
        if (retriever == null || cancelled) return;

        final Bitmap frame = this.retriever.getFrameAtTime(frameTimeUs);
        if (frame == null) return;
        // Cancellation is checked again after the slow decode, and a frame decoded in the meantime
        // is recycled.
        if(cancelled) {
            frame.recycle();
        } else {
            final Bitmap thumbnail = createThumbnail(frame);

            // The full frame is posted before the thumbnail, so on the same handler onFullFrame
            // runs ahead of onThumbnail.
            if(keepFullFrame) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFullFrame(frame);
                    }
                });
            } else {
                frame.recycle();
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onThumbnail(thumbnail);
                }
            });

        }
    }

    private Bitmap createThumbnail(Bitmap bitmap) {
        return ThumbnailUtils.extractThumbnail(bitmap, VideoFrameSelectorView.frameItemWidth,
            VideoFrameSelectorView.frameImageHeight);
    }
}
