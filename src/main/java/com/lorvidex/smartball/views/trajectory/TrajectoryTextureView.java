/*
 * A TextureView that hosts a TrajectoryRenderThread and forwards settings and touch input to it.
 * The thread exists only while the surface is available. Each setter therefore stores its value
 * (kick, second kick, initial angle, pending spin) and also applies it to a live renderer, and
 * onSurfaceTextureAvailable replays the stored values onto each new renderer.
 * onSurfaceTextureDestroyed stops and drops the renderer. Touch handling feeds every event to a
 * ScaleGestureDetector, stops spin on any touch and turns one-finger horizontal drags into
 * rotateBy calls. Calls that act only on a live renderer, such as setAngle, play and pause, do
 * nothing before the surface exists.
 */
package com.lorvidex.smartball.views.trajectory;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import com.lorvidex.internal.IntCallback;
import com.lorvidex.internal.TrajectoryRenderThread;
import com.lorvidex.internal.TrajectoryScaleListener;
import com.lorvidex.smartball.models.KickData;

public class TrajectoryTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Null until the surface is available and again after it is destroyed.
     */
    private TrajectoryRenderThread renderer;
    /**
     * Handed to each renderer when it is created, so a later setListener call does not reach a
     * renderer that is already running.
     */
    private IntCallback listener;

    /**
     * -1 means no initial angle was set; any other value is reapplied to each new renderer.
     */
    private int initialAngle = -1;

    /**
     * Set when startRendering is called before a renderer exists, so spin is enabled as soon as
     * the surface appears.
     */
    private boolean startPending = false;

    /**
     * Latest data from setNewKick, kept so it can be replayed onto a renderer created later.
     */
    private KickData kick;

    /**
     * Latest data from setNewPro, replayed the same way as kick.
     */
    private KickData pro;

    /**
     * Accessor for the renderer of the given view.
     */
    public static TrajectoryRenderThread getRenderer(TrajectoryTextureView view) {
        // Returns null while no surface is available.
        return view.renderer;
    }

    public TrajectoryTextureView(Context context) {
        super(context);
        // Previous pointer position, x at index 0 and y at index 1, used to compute drag deltas.
        lastTouch = new float[]{0f,0f};
        scaleDetector = new ScaleGestureDetector(getContext(),new TrajectoryScaleListener(this, null));
        // Registering this view makes the surface lifecycle callbacks below create and tear down
        // the renderer.
        setSurfaceTextureListener(this);

    }

    public TrajectoryTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(getContext(),new TrajectoryScaleListener(this, null));
        lastTouch = new float[]{0f,0f};
        setSurfaceTextureListener(this);
    }

    public TrajectoryTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(getContext(),new TrajectoryScaleListener(this, null));
        lastTouch = new float[]{0f,0f};
        setSurfaceTextureListener(this);
    }

    public void setListener(IntCallback listener){
        this.listener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A renderer left over from an earlier surface is stopped before a new one replaces it.
        if (renderer != null)
            renderer.stopRendering();

        // Size changes are not forwarded later, because onSurfaceTextureSizeChanged does nothing.
        renderer = new TrajectoryRenderThread(surface, width, height, getContext(),listener);
        renderer.start();

        // Replays values that were set before this surface existed.
        if (kick != null)
            renderer.setKickData(kick);

        if (pro != null)
            renderer.setSecondKickData(pro);

        if (initialAngle != -1)
            renderer.setViewMode(initialAngle);

        if (startPending)
            renderer.enableSpin();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("OpenGL","Surface Destroyed");
        renderer.stopRendering();
        renderer = null;
        // Returning false leaves releasing the SurfaceTexture to the caller rather than to the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void startRendering(){
        if (renderer != null)
            renderer.enableSpin();
        else
            startPending = true;
    }

    public void setInitialAngle(int angle){
        if (renderer != null)
            renderer.setViewMode(angle);
        // Stored as well as applied, so a renderer created later starts in the same view mode.
        this.initialAngle = angle;

    }

    public void setNewKick(KickData data){
        Log.d("OpenGL","Set Kick");
        if (renderer != null)
            renderer.setKickData(data);
        this.kick = data;

    }

    public void setNewPro(KickData data){
        if (renderer != null)
            renderer.setSecondKickData(data);
        this.pro = data;
    }

    /**
     * Unlike setInitialAngle, nothing is stored, so this has no effect before the surface exists
     * and is lost when the renderer is recreated.
     */
    public void setAngle(int angle){
        if (renderer!=null) {
            renderer.disableSpin();
            renderer.applyViewPreset(angle);
        }
    }

    public int getAngleType(){
        int ret = 0;
        if (renderer == null)
            return ret;
        // Target angle -70 gives 1 and 0 gives 2; any other value, or no renderer, gives 0. The
        // comparison is exact, so only those exact floats match.
        float mat = renderer.getTargetAngle();
        if (mat==-70f){
            ret = 1;
        } else if (mat == 0f){
            ret = 2;
        }
        return ret;
    }

    public void play(){
        if (renderer!=null) {
            renderer.startAnimation();
        }
    }

    public void pause(){
        if (renderer!=null) {
            renderer.stopAnimation();
        }
    }

    public boolean isPlaying(){
        return (renderer != null)? renderer.running : false;
    }

    private ScaleGestureDetector scaleDetector;
    private float lastTouch[];
    /**
     * True from the moment a second pointer goes down until ACTION_UP or ACTION_CANCEL;
     * ACTION_POINTER_UP does not clear it, so rotation stays blocked until every finger is lifted.
     */
    private boolean touchDragging = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch stops the automatic spin.
        if (renderer != null)
            renderer.disableSpin();

        // Every event also reaches the scale detector, so pinch gestures are tracked alongside the
        // rotation logic below.
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(event);

        final int action = event.getActionMasked();
        final int pCount = event.getPointerCount();
        boolean ret = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:{
                lastTouch[0] = event.getX();
                lastTouch[1] = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchDragging = false;
                lastTouch[0] = event.getX();
                lastTouch[1] = event.getY();
                break;
            }
            case MotionEvent.ACTION_OUTSIDE: {
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                touchDragging = true;
                MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[event.getPointerCount()];
                // The i < 1 bound reads only pointer index 0, so lastTouch follows the first
                // pointer.
                for (int i = 0; i < coords.length && i < 1; i++) {
                    coords[i] = new MotionEvent.PointerCoords();
                    event.getPointerCoords(i, coords[i]);
                    lastTouch[0] = coords[i].x;
                    lastTouch[1] = coords[i].y;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only single-pointer moves outside a multi-touch gesture rotate the view.
                if (pCount == 1 && !touchDragging)  {
                    // Keeps the parent from taking over the drag, for example as a scroll.
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    // Horizontal movement is scaled by 0.1, e.g. a 50 px drag to the right gives
                    // dX 5 and rotateBy(-5).
                    float dX = (event.getX() - lastTouch[0])*0.1f;
                    if (renderer != null){
                        renderer.rotateBy(-dX);
                    }
                    // Moving the reference point makes each move rotate by its own delta rather
                    // than by the total since touch down.
                    lastTouch[0] = event.getX();
                    lastTouch[1] = event.getY();
                } 
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[event.getPointerCount()];
                for (int i = 0; i < coords.length && i < 1; i++) {
                    coords[i] = new MotionEvent.PointerCoords();
                    event.getPointerCoords(i, coords[i]);
                    lastTouch[0] = coords[i].x;
                    lastTouch[1] = coords[i].y;
                }
                // falls through to the default handling
            }
            default:{
                // Only ACTION_POINTER_UP and unlisted actions reach here; the other handled cases
                // return true, so the view keeps receiving the gesture.
                ret = super.onTouchEvent(event);
                break;
            }
        }
        return ret;
    }
}
