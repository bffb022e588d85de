package com.lorvidex.internal;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * Records the kick video with the back camera. The preview shows in a FixedSizeSurfaceView inside
 * the given frame while MediaRecorder writes to RAW_VIDEO_PATH; startPreview() after a kick ends
 * the recording, keeps the preview and broadcasts VIDEO_PROCESS_FINISHED with the recording's
 * start time (VIDEO_START_TIME, ms since the epoch) and length (VIDEO_DURATION, ms).
 */
public class VideoRecorder
{
    public static final String VIDEO_DIRECTORY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES) + "/SmartBall/";
    public static final String RAW_VIDEO_PATH = VIDEO_DIRECTORY + "raw_kick_video.mp4";

    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Context context;
    private final FrameLayout previewBox;
    private FixedSizeSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private long startTime;

    final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            surfaceHolder = holder;
            if (camera != null)
            {
                try
                {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                }
                catch (IOException e)
                {
                    Log.e(getClass().getSimpleName(), "Unable to show the camera preview", e);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            surfaceHolder = null;
        }
    };

    public VideoRecorder(Context context, FrameLayout previewBox)
    {
        this.context = context;
        this.previewBox = previewBox;
    }

    public boolean isRecording()
    {
        return recording;
    }

    public void startRecording()
    {
        if (recording)
        {
            return;
        }
        try
        {
            new File(VIDEO_DIRECTORY).mkdirs();
            openCamera();
            camera.unlock();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoEncodingBitRate(5000000);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setOutputFile(RAW_VIDEO_PATH);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();

            startTime = System.currentTimeMillis();
            recording = true;
        }
        catch (IOException | RuntimeException e)
        {
            Log.e(getClass().getSimpleName(), "Unable to start recording", e);
            releaseRecorder();
        }
    }

    /**
     * Ends the recording after a kick (the preview stays on) and tells the kick screen the raw video
     * is ready to be trimmed.
     */
    public void startPreview()
    {
        if (!recording)
        {
            return;
        }
        int duration = (int) (System.currentTimeMillis() - startTime);
        stopRecorder();
        releaseRecorder();
        if (camera != null)
        {
            camera.lock();
            camera.startPreview();
        }

        Intent intent = new Intent("VIDEO_PROCESS_FINISHED");
        intent.putExtra("VIDEO_START_TIME", startTime);
        intent.putExtra("VIDEO_DURATION", duration);
        context.sendBroadcast(intent);
    }

    /** Ends the recording; a recording stopped before it held any data leaves no file. */
    private void stopRecorder()
    {
        try
        {
            mediaRecorder.stop();
        }
        catch (RuntimeException e)
        {
            Log.e(getClass().getSimpleName(), "Recording held no data", e);
            new File(RAW_VIDEO_PATH).delete();
        }
    }

    /**
     * Drops a running recording and closes the camera and its preview.
     */
    public void stopPreview()
    {
        if (recording)
        {
            stopRecorder();
        }
        releaseRecorder();
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (surfaceView != null)
        {
            previewBox.removeView(surfaceView);
            surfaceView = null;
        }
    }

    public void release()
    {
        stopPreview();
    }

    private void openCamera()
    {
        if (camera == null)
        {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
        }
        if (surfaceView == null)
        {
            int width = previewBox.getWidth();
            surfaceView = new FixedSizeSurfaceView(this, context, width > 0 ? width : -1, width > 0 ? width * VIDEO_WIDTH / VIDEO_HEIGHT : -1);
            previewBox.addView(surfaceView);
        }
    }

    private void releaseRecorder()
    {
        recording = false;
        if (mediaRecorder != null)
        {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
