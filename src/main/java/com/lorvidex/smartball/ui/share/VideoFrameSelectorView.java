/*
 * Draws a strip of video thumbnails taken at even time steps, with time labels beneath it and one
 * or two draggable markers, and reports the marked time or range in milliseconds. loadVideo opens
 * the file, reads the duration and sets up a MediaMetadataRetriever. loadFrames then submits
 * thumbnail tasks to a thread pool. It needs frameCount from onMeasure, and onLayout retries it
 * until it runs. Each thumbnail fills its slot in frames and triggers a redraw. Touches move the
 * markers, and a preview request is posted 250 ms after a marker lands on a new frame index.
 * release must be called when the view is dropped.
 */
package com.lorvidex.smartball.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorvidex.internal.DisplayUtils;
import com.lorvidex.internal.FrameHolder;
import com.lorvidex.internal.FramePreviewTask;
import com.lorvidex.internal.ThumbnailCallback;
import com.lorvidex.internal.ThumbnailListener;
import com.lorvidex.internal.ThumbnailTask;
import com.lorvidex.smartball.GlobalApp;
import com.lorvidex.smartball.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * This view displays a strip of preview frames taken evenly across a video, together with
 * one or two markers above them. The markers select either a single frame or a time range.
 */
public class VideoFrameSelectorView extends FrameLayout {
    /**
     * These sizes and the colour are read through the GlobalApp singleton when the class is first
     * loaded, so that instance must exist before this view class is touched.
     */
    public static final int frameImageHeight = Math.round(GlobalApp.getInstance().getResources().getDimension(R.dimen.frame_image_height));
    public static final int frameItemWidth = Math.round(GlobalApp.getInstance().getResources().getDimension(R.dimen.frame_item_layout_width));
    private static final int framePadding = DisplayUtils.dpToPx(GlobalApp.getInstance(), 6);
    private static final int selectionColor = GlobalApp.getInstance().getResources().getColor(R.color.adidas_green);

    private Handler mainHandler;
    private boolean framesLoaded;
    /**
     * One slot per strip position, created by loadFrames and filled asynchronously by index; a
     * slot stays null until its image arrives.
     */
    Bitmap[] frames;
    private float frameSpacing;
    private TextPaint textPaint;
    private Paint dividerPaint;
    private Paint markerPaint;
    private Paint knobPaint;
    private Paint dimPaint;
    private Rect textBounds;
    /**
     * Inset on both sides of the strip, half a marker wide, so a marker centred at time 0 or at
     * the end still fits inside the view.
     */
    private float edgeMargin;

    private int markerSize;
    /**
     * One marker in single-frame mode and two in range mode; progress holds the time in
     * milliseconds and bounds holds the hit and draw rectangle.
     */
    private FrameHolder[] markers;
    private boolean selectSingleFrame;
    private int activeMarker;
    /**
     * Frame index of the last full preview requested; moveMarker compares against it to skip
     * requests for the same frame.
     */
    private int previewIndex = 0;

    private MediaMetadataRetriever retriever;
    private ExecutorService executor;
    private FramePreviewTask seekTask;
    ThumbnailListener previewCallbacks;

    private Paint linePaint;
    /**
     * Both stay -1 until loadVideo reads the duration and onMeasure sizes the strip; loadFrames
     * and clampMarkers check them before use.
     */
    private int videoDuration = -1;
    private int frameCount = -1;


    private Runnable loadFramesTask = new Runnable() {
        @Override
        public void run() {
            loadFrames();
        }
    };

    public VideoFrameSelectorView(Context context) {
        super(context);
        init();
    }

    public VideoFrameSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VideoFrameSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Convert video time in milliseconds to integer index.
     *
     * @param time the time in milliseconds
     * @return the integer frame index
     */
    private static int timeToFrameIndex(int time) {
        // Divides by 16.6 and rounds, so 1000 ms gives 60.24, which becomes index 60; nearby times
        // share an index, for example 0 ms and 8 ms both give 0.
        return Math.round(time / 16.6f);
    }

    public void setPreviewImageCallbacks(ThumbnailListener previewCallbacks) {
        this.previewCallbacks = previewCallbacks;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // frameCount is how many whole thumbnails fit between the margins; for example, width
        // 1000, margin 10 and item 100 give floor(980 / 100) = 9.
        if (width > 0) {
            frameCount = (int) Math.floor((width - edgeMargin * 2) / frameItemWidth);
            // The 80 px left over in that example is split evenly, about 8.9 px per thumbnail, and
            // used both as the divider stroke width and as extra spacing, giving about 108.9 px
            // between thumbnail starts.
            float spare = width - edgeMargin * 2 - frameCount * frameItemWidth;
            float dividerWidth = spare / frameCount;
            dividerPaint.setStrokeWidth(dividerWidth);
            frameSpacing = dividerWidth + frameItemWidth;
            textPaint.setTextSize(height * 0.12f);
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * edgeMargin depends on markerSize, so it is set after it. The marker is created last, with a
     * default time of 0, because no duration is known yet.
     */
    private void init() {

        setWillNotDraw(false);
        mainHandler = new Handler(Looper.getMainLooper());
        linePaint = new Paint();
        linePaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));
        framesLoaded = false;
        textPaint = new TextPaint();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        dividerPaint = new Paint();
        dividerPaint.setColor(selectionColor);
        dividerPaint.setStyle(Paint.Style.FILL);
        markerSize = Math.round(DisplayUtils.dpToPx(GlobalApp.getInstance(), 12));
        markerPaint = new Paint();
        markerPaint.setColor(selectionColor);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);
        markerPaint.setStrokeWidth(markerSize);
        knobPaint = new Paint();
        knobPaint.setColor(Color.WHITE);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setAntiAlias(true);
        dimPaint = new Paint();
        dimPaint.setColor(Color.BLACK);
        dimPaint.setAlpha(150);
        dimPaint.setStyle(Paint.Style.FILL);
        textBounds = new Rect();
        activeMarker = -1;
        edgeMargin = markerSize / 2f;

        executor = Executors.newScheduledThreadPool(5);
        seekTask = new FramePreviewTask(this);

        setSelectSingleFrame(true);

    }

    /**
     * Replacing the marker set discards the current marker times.
     */
    public void setSelectSingleFrame(boolean selectSingleFrame) {
        this.selectSingleFrame = selectSingleFrame;
        if (this.selectSingleFrame) {
            setMarkers(1);
        } else {
            setMarkers(2);
        }
    }

    /**
     * The value is stored as the marker time in milliseconds.
     */
    public void setSelectSingleFrameTrueWithFrame(int frame) {
        selectSingleFrame = true;
        setMarkers(1, frame);
    }

    /**
     * Select the specified range.
     *
     * @param start the starting position in milliseconds
     * @param end   the end position in milliseconds
     */
    public void selectRange(int start, int end) {
        // For example, selectRange(0, 0) yields markers at 0 and 6000 ms, because non-positive
        // values fall back to the defaults.
        selectSingleFrame = false;
        setMarkers(2, start, end);
    }

    /**
     * Initialize the marker holders.
     *
     * @param count how many markers we need (1 or 2)
     */
    private void setMarkers(int count, Integer... positions) {
        markers = new FrameHolder[count];
        for (int i = 0; i < count; i++) {
            markers[i] = new FrameHolder(i);
            // A position is used only if one was passed for this index and it is above zero;
            // otherwise marker i defaults to i * 6000 ms.
            if (positions != null && positions.length - 1 >= i && positions[i] != null && positions[i] > 0) {
                markers[i].progress = positions[i];
            } else {
                markers[i].progress = i * 6000;
            }
        }
        clampMarkers();
    }

    private void clampMarkers() {
        // Only an upper bound is applied, and only once a duration is known, so loadVideo calls
        // this again after reading the duration.
        if (videoDuration > -1 && markers != null) {
            for (FrameHolder frameHolder : markers) {
                if (frameHolder.progress > videoDuration) {
                    frameHolder.progress = videoDuration;
                }
            }
        }
    }

    /**
     * Load the file located by the given path and prepares the view for displaying the selector frames.
     *
     * @param filePath the path to the video (String)
     * @return TRUE if the file has been loaded successfully
     */
    public boolean loadVideo(String filePath) {
        FileInputStream fis = null;
        try {
            File videoFile = new File(filePath);
            fis = new FileInputStream(videoFile);
            FileDescriptor fd = fis.getFD();
            if (retriever != null) {
                retriever.release();
            }
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fd);
            // A short-lived MediaPlayer is created only to read the duration in milliseconds. A
            // null result returns false, even though the retriever has already been switched to
            // the new file.
            MediaPlayer mp = MediaPlayer.create(getContext(), Uri.fromFile(videoFile));
            if (mp == null) {
                return false;
            }
            videoDuration = mp.getDuration();
            mp.release();
            // If the view is not measured yet, this does nothing and the onLayout retry schedules
            // the thumbnails instead.
            loadFrames();
            clampMarkers();
            return true;
        } catch (IOException e) {
            Log.e("AdidasTest", "Unable to parse file!", e);
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e("AdidasTest", "Unable to close stream", e);
                }
            }

        }
    }

    /**
     * Schedule the loading of the thumbnails shown in the frame strip.
     * This method is also posted from onLayout until the frames have been scheduled.
     */
    final void loadFrames() {
        // Runs only when thumbnails are not yet scheduled, frameCount, the retriever and the
        // duration are all usable; otherwise a later call from loadVideo or onLayout tries again.
        if (!framesLoaded && frameCount > 0 && retriever != null && videoDuration > 0) {
            frames = new Bitmap[frameCount];

            // Integer spacing between samples: 30000 ms over 9 thumbnails gives pace 3333, so
            // samples fall at 0, 3333, … 26664 ms, one pace short of the end.
            int pace = videoDuration / frameCount;
            for (int i = 0; i < frameCount; i++) {
                final int frameIndex = i;
                executor.submit(new ThumbnailTask(new ThumbnailCallback() {
                    @Override
                    public void onThumbnail(Bitmap image) {
                        // Slots are filled by captured index, so the order in which images arrive
                        // does not matter.
                        frames[frameIndex] = image;
                        postInvalidate();
                    }

                    @Override
                    public void onFullFrame(Bitmap image) {
                    }
                }, mainHandler, i * pace * 1000, retriever, false));
            }
            // Set at submission, not on completion, so onDraw starts drawing the strip with empty
            // slots while images load.
            framesLoaded = true;
        }
    }

    private void moveMarker(final MotionEvent e, int idx) {
        FrameHolder marker = markers[idx];
        int width = getWidth();
        float childWidth = width - edgeMargin * 2;
        float ratio;
        int evX = (int) e.getX();
        // Touch x becomes a fraction of the inset strip, clamped to 0 and 1 at the margins. For
        // example, width 1000, margin 10 and x 505 give 495 / 980 ≈ 0.505, which is 15153 ms of a
        // 30000 ms video.
        if (evX < getLeftPictureVisibleStart()) {
            ratio = 0;
        } else if (evX > width - edgeMargin) {
            ratio = 1;
        } else {
            ratio = (evX - edgeMargin) / childWidth;
        }
        int thumbSeek = Math.round(0 + ratio * videoDuration);
        // A rejected move leaves the marker in place but still refreshes the rectangles.
        if (wouldCrossOther(idx, thumbSeek)) {
            updateMarkerRects();
            return;
        }
        marker.progress = thumbSeek;
        updateMarkerRects();
        // Only a move to a new frame index triggers a request: onReset is called, any pending
        // request is removed and a new one is posted. During a drag, only the request from 250 ms
        // after the last change runs.
        if (timeToFrameIndex(marker.progress) != previewIndex) {
            if (previewCallbacks != null) {
                previewCallbacks.onReset();
            }
            mainHandler.removeCallbacks(seekTask);
            seekTask.setFrameIndex(marker.progress);
            mainHandler.postDelayed(seekTask, 250);
        }
    }

    /**
     * In range mode this returns true when the candidate time is more than 6000 ms from the other
     * marker, so such moves are refused; in single-frame mode it is always false.
     */
    private boolean wouldCrossOther(int idx, int thumbSeek) {
        return !selectSingleFrame && Math.abs(thumbSeek - otherMarker(idx).progress) > 6000;
    }

    private FrameHolder otherMarker(int idx) {
        return selectSingleFrame ? markers[0] : idx == 0 ? markers[1] : markers[0];
    }

    /**
     * The argument is a time in milliseconds. It is stored as a frame index for the moveMarker
     * comparison and scaled by 1000 for the task. Without callbacks nothing happens; only the
     * full-frame callback forwards an image.
     */
    public void setPreview(final int frameIndex) {
        if (previewCallbacks != null) {
            previewIndex = timeToFrameIndex(frameIndex);
            executor.submit(new ThumbnailTask(new ThumbnailCallback() {
                @Override
                public void onThumbnail(Bitmap image) {
                }

                @Override
                public void onFullFrame(Bitmap image) {
                    previewCallbacks.onBitmapReady(image);
                }
            }, mainHandler, frameIndex * 1000, retriever, true));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isEnabled()) {
            float ex = e.getX();
            float ey = e.getY();

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // In single-frame mode, a press anywhere grabs the one marker and jumps it to
                    // the touch. In range mode, the press must land inside a marker's rectangle.
                    int idx = selectSingleFrame ? 0 : markerAt(ex, ey);
                    if (idx != -1) {
                        setActiveMarker(idx);
                        moveMarker(e, idx);
                        // Keeps a scrolling parent from taking over the gesture once a marker is
                        // grabbed.
                        disallowParentIntercept();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int activeIndex = activeMarker;
                    if (activeIndex != -1) {
                        moveMarker(e, activeIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    int activeIndex = activeMarker;
                    if (activeIndex != -1) {
                        moveMarker(e, activeIndex);
                        clearActiveMarker();
                        setPressed(false);
                    }
                    break;
                }
                // A cancelled gesture ends the drag without applying the last position.
                case MotionEvent.ACTION_CANCEL: {
                    int activeIndex = activeMarker;
                    if (activeIndex != -1) {
                        clearActiveMarker();
                        setPressed(false);
                    }
                    break;
                }
                default:
                    break;
            }
            // Every event is consumed while the view is enabled, so the later MOVE and UP events
            // keep arriving here; a disabled view returns false.
            postInvalidateOnAnimation();
            return true;
        }

        return isEnabled();
    }

    /**
     * Rectangles are refreshed first so the hit test uses the current width; when rectangles
     * overlap, the first marker in array order wins.
     */
    private int markerAt(float ex, float ey) {
        updateMarkerRects();
        for (FrameHolder marker : markers) {
            if (marker.bounds.contains(ex, ey)) {
                return marker.index;
            }
        }
        return -1;
    }

    private void setActiveMarker(int activeMarker) {
        this.activeMarker = activeMarker;
    }

    private void clearActiveMarker() {
        this.activeMarker = -1;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Until thumbnails are scheduled, each layout pass posts a load attempt to run after the pass,
     * when onMeasure has already set frameCount.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!framesLoaded) {
            post(loadFramesTask);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (framesLoaded) {
            float pictureHeight = frameImageHeight;
            // After release the retriever is null, and nothing more is drawn.
            if (retriever == null) {
                return;
            }
            float pictureWidth = frameItemWidth;

            for (int i = 0; i < frames.length; i++) {

                // Thumbnail i starts at the left margin plus i spacings. A slot still waiting for
                // its image leaves a gap, and no divider is drawn after it or after the last
                // thumbnail.
                float x = getLeftPictureVisibleStart() + i * frameSpacing;

                if (frames[i] != null) {
                    canvas.drawBitmap(frames[i], x, 0, null);
                    if (i != frames.length - 1) {
                        canvas.drawLine(x + pictureWidth, 0, x + pictureWidth, pictureHeight, dividerPaint);
                    }
                } else {
                    canvas.save();
                    canvas.translate(x, pictureHeight / 2);
                    canvas.restore();
                }
            }

            updateMarkerRects();
            for (FrameHolder marker : markers) {
                drawMarker(canvas, marker.index);
            }
            float durationStep = (getRightPictureVisibleEnd() - getLeftPictureVisibleStart()) / (float) videoDuration;
            int horizontalPadding = framePadding * 3;
            float baseLine = pictureHeight + horizontalPadding;
            // A label is placed every step * 3000 ms, with step growing by one for each full 15000
            // ms. So 10000 ms gives a label every 3000 ms, and 30000 ms gives labels at 0, 9000,
            // 18000 and 27000.
            int step = (videoDuration / 15000) + 1;
            for (int i = 0; i < videoDuration; i += step * 3000) {
                float x = getLeftPictureVisibleStart() + i * durationStep;
                // Each label shows the seconds within the minute after a colon, with the minutes
                // prefixed when nonzero: 9000 ms reads :09 and 75000 ms reads 1:15.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(i) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(i));
                String time = String.format(":%02d", TimeUnit.MILLISECONDS.toSeconds(i) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(i)));
                if (minutes > 0) {
                    time = minutes + time;
                }
                textPaint.getTextBounds(time, 0, time.length(), textBounds);
                // A label that would run past the right edge is skipped together with its tick.
                if (x + textBounds.width() <= getWidth()) {
                    canvas.drawText(time, x, baseLine + framePadding * 2, textPaint);
                    canvas.drawLine(x, pictureHeight + framePadding, x, baseLine, linePaint);
                }
            }
            // The clip excludes the span from the leftmost marker's left edge to the other
            // marker's right edge, so only the strip outside the selection is dimmed.
            if (!selectSingleFrame) {
                /* clip out the selection and darken the area outside */
                FrameHolder leftFrame = markers[0].bounds.left <= markers[1].bounds.left ? markers[0] : markers[1];
                FrameHolder rightFrame = otherMarker(leftFrame.index);
                canvas.save();
                canvas.clipRect(leftFrame.bounds.left, leftFrame.bounds.top, rightFrame.bounds.right, rightFrame.bounds.bottom, Region.Op.DIFFERENCE);
                canvas.drawRect(getLeftPictureVisibleStart(), 0, getRightPictureVisibleEnd(), pictureHeight, dimPaint);
                canvas.restore();
            }
        }
    }

    private float markerX(int index) {
        // Maps the marker's time onto the inset strip, as moveMarker and the time labels do; for
        // example 15000 ms of 30000 ms on a strip from 10 to 990 px gives x = 500.
        float x = Math.round(getLeftPictureVisibleStart() + ((float) markers[index].progress / (float) videoDuration)
                * (getRightPictureVisibleEnd() - getLeftPictureVisibleStart()));
        return x;
    }

    /**
     * Each rectangle is one marker wide and one thumbnail tall, centred on the marker time. The
     * centre is kept at least half a marker inside each view edge.
     */
    private void updateMarkerRects() {
        final FrameHolder[] frameHolders = markers;
        for (FrameHolder marker : frameHolders) {
            float centerX = markerX(marker.index);
            float halfSize = markerSize / 2f;
            if (centerX < halfSize) {
                centerX = halfSize;
            }
            if (centerX > getWidth() - halfSize) {
                centerX = getWidth() - halfSize;
            }
            marker.bounds.set(centerX - halfSize, 0, centerX + halfSize, frameImageHeight);
        }
    }

    /**
     * Each bitmap is recycled and its slot nulled, so the array keeps no reference to a recycled
     * image.
     */
    private void recycleFrames() {
        if (frames != null && frames.length > 0) {
            for (Bitmap frame : frames) {
                if (frame != null) {
                    frame.recycle();
                }
            }
            Arrays.fill(frames, null);
        }
    }

    /**
     * Release the frame preview resources.
     * Call this method before dropping this view.
     */
    public void release() {
        // After shutdown the executor rejects new submissions, so no preview may be requested
        // after this call. Pending main-thread posts, including a delayed preview request, are
        // dropped.
        recycleFrames();
        executor.shutdown();
        mainHandler.removeCallbacksAndMessages(null);
        if (retriever != null) {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w("AdidasTest", "Unable to release the retriever", e);
            }
            retriever = null;
        }
    }

    /**
     * Draws a vertical bar, as wide as the marker stroke, through the marker rectangle, with a
     * white knob of radius markerSize / 3 at its centre.
     */
    private void drawMarker(Canvas canvas, int index) {
        FrameHolder marker = markers[index];
        canvas.drawLine(marker.bounds.centerX(), marker.bounds.top, marker.bounds.centerX(), marker.bounds.bottom, markerPaint);
        canvas.drawCircle(marker.bounds.centerX(), marker.bounds.centerY(), markerSize / 3f, knobPaint);
    }

    private float getLeftPictureVisibleStart() {
        return edgeMargin;
    }

    private float getRightPictureVisibleEnd() {
        return getWidth() - edgeMargin;
    }

    /**
     * Retrieve the selected range as start and end times in milliseconds.
     * When a single frame is selected, both elements hold the selected time.
     *
     * @return the start and end times as a two-element int array
     */
    public int[] getSelectedRange() {
        int[] result = new int[2];
        if (selectSingleFrame) {
            result[0] = markers[0].progress;
            result[1] = markers[0].progress;
        } else {
            // The earlier marker becomes the start, so the range stays ordered even after the
            // markers have passed each other; equal times put marker 0 first.
            FrameHolder lower = markers[0].progress <= markers[1].progress ? markers[0] : markers[1];
            result[0] = lower.progress;
            result[1] = otherMarker(lower.index).progress;
        }
        return result;
    }
}
