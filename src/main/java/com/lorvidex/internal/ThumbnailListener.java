/*
 * Notified when a thumbnail bitmap is ready and when state is reset.
 */
package com.lorvidex.internal;

import android.graphics.Bitmap;

public interface ThumbnailListener {

    void onBitmapReady(Bitmap thumbnail);

    void onReset();
}
