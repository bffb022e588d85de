/*
 * Receives a scaled thumbnail and, separately, the full-size frame bitmap.
 */
package com.lorvidex.internal;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onThumbnail(Bitmap thumbnail);
    void onFullFrame(Bitmap fullFrame);
}
