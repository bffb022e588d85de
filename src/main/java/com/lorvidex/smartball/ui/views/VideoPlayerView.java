/*
 * Plays a looping video, given by a resource id or a path, on this texture view through its own
 * MediaPlayer once the surface texture becomes available. The player is reset and the surface
 * released when the texture is destroyed. The source must be set before the texture becomes
 * available, because startPlayback reads it at that moment. When the player reports the video
 * size, the view picks a scale type, using centre crop for video taller than wide, and
 * updateTransform applies a horizontal or vertical squeeze chosen by that type and the device
 * orientation.
 */
package com.lorvidex.smartball.ui.views;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.lorvidex.internal.ImageScaleType;
import com.lorvidex.smartball.GlobalApp;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static String resourcePrefix = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + "com.lorvidex.smartball/";
    /**
     * A single player serves the view for its whole life and is reset between surfaces.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private Uri videoUri;
    private Surface videoSurface;
    private boolean mirrored = false;
    private ImageScaleType scaleType = ImageScaleType.NONE;
    public int deviceOrientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * Both stay 0 until the player first reports a video size.
     */
    float videoWidth;
    float videoHeight;

    public MediaPlayer getMediaPlayer() { return mediaPlayer; }

    public VideoPlayerView(final Context context) {
        this(context, null);
    }

    public VideoPlayerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /**
     * Mirroring negates scaleX about the view's pivot, which is separate from the texture matrix
     * set in updateTransform.
     */
    public void setIsMirrored(Boolean val){
        mirrored = val;

        if(mirrored)
            this.setScaleX(-1);
        else
            this.setScaleX(1);
    }

    public void setDeviceOrientation(int orientation){
        deviceOrientation = orientation;
    }


    public void setVideoResId(final int resId) {
        videoUri = Uri.parse(resourcePrefix + resId);
    }

    public void setVideoPath(final String path){
        videoUri = Uri.parse(path);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // Playback starts before the transform is applied, and the video size may still be 0 at
        // that point.
        startPlayback();
        Log.d("MICOCACH", "Texture Available");
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // reset returns the player to idle, so setDataSource can run again when a new texture
        // arrives.
        mediaPlayer.reset();
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        updateTransform();
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

    }

    public void setScaleType(ImageScaleType type){
        scaleType = type;
    }

    private void startPlayback() {
        // The Surface wraps the current texture and is kept so that it can be released when the
        // texture is destroyed.
        videoSurface = new Surface(getSurfaceTexture());
        mediaPlayer.setSurface(videoSurface);
        try {
            mediaPlayer.setDataSource(GlobalApp.getAppContext(), videoUri);
            mediaPlayer.setLooping(true);
            // The listener is registered before prepare so that it catches the first size report.
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer m, int _width, int _height) {
                    videoWidth = _width;
                    videoHeight = _height;

                    // Portrait-shaped video switches to CENTER_CROP, which takes the squeeze path
                    // below; any other shape uses NONE.
                    if(videoHeight > videoWidth)
                        setScaleType(ImageScaleType.CENTER_CROP);
                    else
                        setScaleType(ImageScaleType.NONE);

                    updateTransform();
                }
            });
            // prepare is synchronous, so start can follow it directly.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Any failure during setup is only logged, and playback does not start.
            Log.e(getClass().getSimpleName(), "Error initiating video", e);
        }
    }


    /**
     * Applies a fixed scale transform around a pivot chosen by the scale type,
     * with the factors depending on the device orientation.
     */
    final void updateTransform() {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        int centreX = 0;
        int centreY = 0;
        float widthview = this.getWidth();
        float heightview = this.getHeight();
        boolean parallax = false;

        if (videoWidth > widthview && videoHeight > heightview) {
            scaleX = videoWidth / widthview;
            scaleY = videoHeight / heightview;
        } else if (videoWidth < widthview && videoHeight < heightview) {
            scaleY = widthview / videoWidth;
            scaleX = heightview / videoHeight;
        } else if (widthview > videoWidth) {
            scaleY = (widthview / videoWidth) / (heightview / videoHeight);
        } else if (heightview > videoHeight) {
            scaleX = (heightview / videoHeight) / (widthview / videoWidth);
        }

        // The scale type only chooses the pivot and whether the horizontal squeeze applies: TOP
        // pivots at the top-left corner, BOTTOM at the bottom-right corner, and CENTER_CROP and
        // the default at the centre.
        switch (scaleType){
            case TOP:
                centreX = 0;
                centreY= 0;
                parallax = true;
                break;

            case CENTER_CROP:
                centreX =  (int) (widthview / 2);
                centreY = (int) (heightview / 2);
                parallax = true;
                break;

            case BOTTOM:
                centreX = (int)widthview;
                centreY = (int) heightview;
                parallax = true;
                break;

            default:
                centreX =  (int) (widthview / 2);
                centreY = (int) (heightview / 2);
        }

        // Squeezes only horizontally about the pivot, by 0.35 in portrait and 0.60 otherwise; with
        // a 1000 px wide view and a centre pivot at 500, x maps to 500 + (x - 500) * 0.6, so
        // content spans 200 to 800.
        if(parallax){
            if(deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Matrix txform = new Matrix();
                txform.setScale(0.35f, 1.0f, centreX, centreY);
                setTransform(txform);
            }else{
                Matrix txform = new Matrix();
                txform.setScale(0.60f, 1.0f, centreX, centreY);
                setTransform(txform);
            }
        }else{
            // A deviceOrientation of 0 equals Configuration.ORIENTATION_UNDEFINED, and only then
            // is a vertical 0.6 squeeze set; for any other orientation the previous matrix stays
            // in place.
            if(deviceOrientation == 0){
                Matrix txform = new Matrix();
                txform.setScale(1.0f, 0.6f, centreX, centreY);
                setTransform(txform);
            }
        }
    }
}
