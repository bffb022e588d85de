/*
 * Runs a dedicated OpenGL ES render thread that draws up to two simulated kick trajectories over a
 * round ground disc, with a ball that can travel along the first path. Other threads queue kicks
 * and change view, zoom, spin and animation through fields; run() creates the EGL context, builds
 * the static scene, then loops at roughly 40 frames per second. Each frame it takes queued kicks
 * through applyKick or applySecondKick, which call buildTrajectory to simulate the flight and turn
 * the samples into wall and ribbon meshes. It then eases the camera yaw, advances the animation,
 * renders and swaps. On termination it disposes scene objects and tears down EGL on the same
 * thread.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Pair;

import com.lorvidex.smartball.models.KickData;
import com.lorvidex.smartball.views.trajectory.TrajectoryTextureView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Every method that issues GL calls, including the public create and build helpers, depends on the
 * EGL context that run() makes current on this thread, so they must execute on the render thread
 * after initEgl succeeds. The public setters called from other threads only store values; the loop
 * picks them up at the start of its next frame.
 */
public class TrajectoryRenderThread extends Thread {
    /**
     * Raised by startAnimation and lowered when the animation finishes, when stopAnimation pauses
     * it, or by stopRendering; run never reads it, so it only reports animation activity to other
     * threads.
     */
    public volatile boolean running = false;
    private EGL10 mEgl;
    private EGLDisplay mEglDisplay;
    private EGLConfig mEglConfig;
    private EGLContext mEglContext;
    private EGLSurface mEglSurface;
    private GL mGl;

    private SurfaceTexture mSurfaceTexture;
    /**
     * Fixed at construction and not updated by anything shown, so the aspect ratio computed each
     * frame stays that of the original surface size.
     */
    private float mSurfaceWidth, mSurfaceHeight;
    /**
     * Stays 0 in the shown code, so the terms it multiplies in the camera position and look-at
     * point drop out; a non-zero value would shift both along the first column of the rotated
     * frame.
     */
    private float mCameraZTranslation;
    /**
     * mOrientationCamera (2.65 once run starts) is used as both the height and the depth offset of
     * the camera pivot; mFOVY is the vertical field of view in degrees, converted to radians
     * before each perspective call.
     */
    private float mOrientationCamera, mFOVY;
    /**
     * Distance the camera eye sits back from its pivot; run starts it at 28 and zoomBy keeps it
     * within 14 to 28.
     */
    private float mScaleFactor;
    private float mTime;
    /**
     * mCurrentAngle is the yaw in degrees about the y axis used for the camera this frame;
     * mTargetAngle is where it is heading. The loop moves the current value toward the target at
     * 65 degrees per second. The target is volatile because other threads write it through
     * setTargetAngle and rotateBy.
     */
    private float mCurrentAngle;
    private volatile float mTargetAngle;
    private final Object mAngleLock = new Object();
    /**
     * Set initially and by preset 0 only; when a first trajectory arrives while it is set,
     * applyKick re-runs preset 0 so the angle can react to the new path. Manual rotation and the
     * other presets clear it.
     */
    private boolean mViewSwitch = true;
    /**
     * When set, the loop adds 5 degrees per second to the yaw and drags the target along with it,
     * so the easing does not pull the camera back.
     */
    private boolean mSpin = false;
    private MeshShader mShaderBinding = null;
    private TextureLoader mTextureLoader = null;
    /**
     * Meshes built for the first and second kick; they are also placed in mGradientObjects, and
     * each list is disposed and replaced when a new kick for the same slot arrives.
     */
    private ArrayList<Visual> mTrajectoryObjects = null;
    private ArrayList<Visual> mSecondTrajectory = null;
    /**
     * Checked only at the top of each loop pass, so shutdown begins after the current frame and
     * its sleep have finished.
     */
    private volatile boolean mTerminate = false;
    private volatile boolean mPaused = false;
    /**
     * Hand-off slots from other threads: a setter stores a kick here and the render thread takes
     * it, clears the slot and builds the meshes, because building uploads GL buffers that need the
     * context current on that thread. A second kick set before the next frame replaces an
     * unprocessed one.
     */
    private volatile KickData mQueuedKick = null;
    private volatile KickData mQueuedSecondKick = null;
    /**
     * Full simulated sample lists kept so the animation can look up the ball position at any
     * fraction of the flight; the code treats each Bounds' minY as the forward ground coordinate,
     * maxY as the sideways one and maxX as the height.
     */
    private List<Bounds> mTrajectoryPoints = null;
    private List<Bounds> mSecondPoints = null;
    /**
     * Ground distances of the farthest sample for each kick; zero means that slot has not been
     * built yet, which is how applyKick and applySecondKick decide whether relative scaling
     * applies.
     */
    private float mMaxDistance = 0;
    private float mSecondMaxDistance = 0;
    /**
     * Farthest point in scene units, stored as forward, height, sideways, already multiplied by
     * the kick's scale but without the -10 x shift the meshes and balls receive.
     */
    private float[] mEndPoint = null;
    private float[] mSecondEndPoint = null;
    /**
     * Index of the sample with the greatest distance, as returned by the simulator; the first-part
     * meshes stop there and the animation runs from sample 0 up to it.
     */
    private int mMaxDistanceIndex = 0;
    private int mSecondMaxDistanceIndex = 0;
    /**
     * Per-kick stretch factors that put each path's farthest sample 20 units from the origin,
     * computed in buildTrajectory as 20 divided by the distance.
     */
    private float mScale = 1;
    private float mSecondScale = 1;
    /**
     * Relative factors applied on top of mScale once both kicks exist: the longer kick keeps 1 and
     * the shorter gets shorter/longer, so both are drawn at true proportion with the longer one at
     * 20 units.
     */
    private float mScaleFactor1 = 1;
    private float mScaleFactor2 = 1;
    /**
     * 0 means idle or finished, 1 playing, 2 paused by stopAnimation with mAnimTime kept so
     * startAnimation can resume from the same point.
     */
    private int mAnimationState = 0;
    private float mAnimTime = 0;
    /**
     * Seconds the ball takes to travel from the first sample to the farthest one; mAnimTime
     * divided by it gives the 0 to 1 fraction of the path.
     */
    private final float mAnimDuration = 3f;
    private IntCallback mListener;
    private Context mContext;
    /**
     * Nano-time stamp taken at the start of the current frame; resetCamera seeds it so the first
     * frame's delta is small instead of the whole nanoTime value.
     */
    private long mLastFrameTime;
    /**
     * Shared with mRenderEngineController through setMatrices, so every matrix the loop stores in
     * it is what the following render calls use.
     */
    MatrixSet mMatrixSet;

    VisualRenderer mRenderEngineController;

    /**
     * mAllObjects holds the ground disc, centre strip, trajectory ball and, once a second kick
     * exists, the end ball, drawn with render; mGradientObjects holds the trajectory meshes of
     * both kicks, drawn afterwards with renderAll.
     */
    private ArrayList<Visual> mAllObjects;
    private ArrayList<Visual> mGradientObjects;
    private Visual mGroundPlate, mTrajectoryBall, mEndBall;
    /**
     * Assigned only in run, from an identity translated by zero, so every frame's yaw rotation
     * starts from the same base matrix.
     */
    private float[] mRotationMatrix;

    /**
     * Only records the surface, its size, the context and the callback; EGL and all GL objects are
     * created later inside run on the new thread, since the context must be current on the thread
     * that issues GL calls.
     */
    public TrajectoryRenderThread(SurfaceTexture surfaceTexture, int surfaceWidth, int surfaceHeight, Context context, IntCallback listener) {
        mSurfaceTexture = surfaceTexture;
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
        mContext = context;
        mListener = listener;
    }

    /**
     * Requests shutdown and returns at once without waiting: the loop sees the flag at its next
     * check, then releases objects and destroys EGL on the render thread itself.
     */
    public void stopRendering() {
        mTerminate = true;
        running = false;
    }

    /**
     * Queues the kick for the render thread; the trajectory is rebuilt on the next unpaused frame.
     * Passing null leaves nothing to do, because the loop only acts on a non-null value.
     */
    public void setKickData(KickData data) {
        mQueuedKick = data;
    }

    /**
     * Same hand-off for the comparison kick, consumed by applySecondKick, which also creates the
     * end ball on first use.
     */
    public void setSecondKickData(KickData data) {
        mQueuedSecondKick = data;
    }

    /**
     * Spin stays on until disableSpin; while on, the target angle follows the current one every
     * frame.
     */
    public void enableSpin() {
        mSpin = true;
    }

    public void disableSpin() {
        mSpin = false;
    }

    /**
     * Applies a preset and snaps the current angle to the new target, so the camera jumps instead
     * of turning; calling applyViewPreset alone lets it turn there at 65 degrees per second.
     */
    public void setViewMode(int mode) {
        applyViewPreset(mode);
        mCurrentAngle = mTargetAngle;
    }

    /**
     * Only sets the destination; the render loop turns toward it, and values beyond ±360 are
     * brought back by one full turn per frame.
     */
    public void setTargetAngle(float angle) {
        mTargetAngle = angle;
    }

    /**
     * Maps a mode to a target yaw: 0 is the adaptive preset that may inspect the first path, 1
     * gives -70 degrees, 2 gives 0 degrees, anything else -93.5 degrees. Only mode 0 leaves
     * mViewSwitch set, so only it is re-applied when a first kick arrives.
     */
    public void applyViewPreset(int mode) {
        switch(mode){
            case 0:
                mViewSwitch = true;
                List<Bounds> points = mTrajectoryPoints;
                if (points != null){
                    // Samples the point halfway to the farthest index; for example
                    // mMaxDistanceIndex 121 gives (int) 60.5 = 60.
                    int index = Math.min((int) (mMaxDistanceIndex*0.5f), points.size() - 1);
                    // A positive sideways coordinate at that midpoint keeps -93.5 degrees; zero or
                    // negative turns the view 7 degrees the other way, to -86.5.
                    if (points.get(index).maxY > 0){
                        setTargetAngle(-93.5f);
                    } else {
                        setTargetAngle(-93.5f +7);
                    }
                } else {
                    // Before any kick has been built there is no path to inspect, so the plain
                    // angle is used.
                    setTargetAngle(-93.5f);
                }
                break;
            case 1:
                mViewSwitch = false;
                setTargetAngle(-70f);
                break;
            case 2:
                mViewSwitch = false;
                setTargetAngle(0f);
                break;
            default:
                mViewSwitch = false;
                setTargetAngle(-93.5f);
                break;
        }
    }

    public float getTargetAngle() {
        return mTargetAngle;
    }

    /**
     * Has no effect while already playing; from idle the time resets to 0 and the path restarts,
     * while from the paused state the stored time is kept and playback resumes. The loop animates
     * only once a first trajectory exists, so an early call simply waits for the first kick.
     */
    public void startAnimation() {
        if (mAnimationState == 1) return;
        if (mAnimationState == 0) mAnimTime = 0;
        mAnimationState = 1;
        running = true;
    }

    /**
     * Pauses only a playing animation; called when idle or already paused it changes nothing.
     */
    public void stopAnimation() {
        if (mAnimationState == 1) {
            running = false;
            mAnimationState = 2;
        }
    }

    /**
     * Shifts current and target by the same amount, so a drag shows at once with no easing, and
     * clears the adaptive flag so a later first kick does not override the chosen angle.
     */
    public void rotateBy(float deltaAngle) {
        synchronized (mAngleLock) {
            mTargetAngle += deltaAngle;
            mCurrentAngle += deltaAngle;
        }
        mViewSwitch = false;
    }

    /**
     * Multiplies the camera distance and clamps it to 14..28; for example 28 × 0.8 = 22.4, and a
     * further × 0.5 would give 11.2, which is raised to 14. A scale above 1 moves the camera
     * farther out, capped at 28.
     */
    public void zoomBy(float scale) {
        mScaleFactor *= scale;
        if (mScaleFactor < 14f){
            mScaleFactor = 14f;
        } else if (mScaleFactor > 28f){
            mScaleFactor = 28f;
        }
    }

    /**
     * Thread body: sets up EGL, the renderer and shared matrix set, camera defaults, shader and
     * texture bindings and the static scene, then loops until stopRendering. If initEgl fails it
     * releases whatever EGL state was created and returns, so no scene is built.
     */
    @Override
    public void run() {
        Log.d("GLRenderThread", "Starting GLThread");
        if (!initEgl()) {
            destroyEgl();
            return;
        }
        // Renderer and matrix set are created only after the context is current on this thread.
        mRenderEngineController = new VisualRenderer();
        mMatrixSet = new MatrixSet();
        // The renderer keeps this MatrixSet, so later assignments to its fields reach the draw
        // calls without being handed over again.
        mRenderEngineController.setMatrices(mMatrixSet);
        // Camera defaults: pivot offset 2.65, eye distance 28 (the far end of the zoom range), no
        // sideways shift, 30-degree vertical field of view.
        mOrientationCamera = 2.65f;
        mScaleFactor = 28;
        mCameraZTranslation = 0;
        mRotationMatrix = VectorMath.identity();
        mRotationMatrix = VectorMath.translate(mRotationMatrix, 0, 0, 0);
        mFOVY = 30;
        mTime = 0;
        // Loaded once here; a load that throws IOException leaves the binding null. The mesh
        // builders repeat the same lazy load when they find it null.
        if (mShaderBinding == null) {
            mShaderBinding = new MeshShader();
            try {
                mShaderBinding.load(mContext);
            } catch (IOException e) {
                mShaderBinding = null;
            }
        }
        // Same lazy load for the texture loader, which createSphere uses for the ball material.
        if (mTextureLoader == null) {
            mTextureLoader = new TextureLoader();
            try {
                mTextureLoader.load(mContext);
            } catch (IOException e) {
                mTextureLoader = null;
            }
        }
        // Needs mMatrixSet, mFOVY and mOrientationCamera set above, and it stamps mLastFrameTime
        // so the first frame's delta covers only scene setup.
        resetCamera();
        mAllObjects = new ArrayList<>();
        mGradientObjects = new ArrayList<>();
        // Ground disc of radius 12 built from 60 segments with texture coordinates stretched by 1,
        // then named and loaded.
        mGroundPlate = createDisc(0, 0, 12, 60, 1f);
        mGroundPlate.setName("grass_texture_high.png");
        mGroundPlate.load(mContext);
        mAllObjects.add(mGroundPlate);
        // Thin strip 24 units long across the disc centre; the 0.02 lift keeps it off the disc's y
        // = 0 plane so the two coplanar surfaces do not compete in the depth test.
        Visual centerQuad = createGroundQuad(0, 0, 12);
        centerQuad.setMatrix(VectorMath.translate(centerQuad.getMatrix(), 0, 0.02f,0));
        mAllObjects.add(centerQuad);
        // Ball of radius 0.25 on a 20 × 20 grid, parked at x = 5 with its centre one radius above
        // the ground until a kick moves it.
        mTrajectoryBall = createSphere(0.25f, 20, 20);
        mTrajectoryBall.setMatrix(VectorMath.translate(mTrajectoryBall.getMatrix(),5,0.25f,0));
        mAllObjects.add(mTrajectoryBall);
        // Each pass logs any pending GL error and measures the frame delta; when not paused it
        // consumes queued kicks, wraps and eases the yaw, rebuilds the camera, advances the
        // animation, draws and swaps; finally it sleeps to hold about 25 ms per frame.
        while (!mTerminate) {
            // Reports errors left by the previous frame's calls; the loop carries on regardless.
            int glError = GLES20.glGetError();
            if(glError !=0 ) {
                Log.d("OpenGL Error Loop Start", "Error in frame. glError: " + glError);
            }
            // alpha is seconds since the previous frame began, e.g. 40 000 000 ns gives 0.04; it
            // drives easing, spin, the animation clock and the renderer.
            long now = System.nanoTime();
            float alpha = (now - mLastFrameTime) / 1000000000f;
            mLastFrameTime = now;
            mRenderEngineController.setAlpha(alpha);
            // When paused nothing is built or drawn, but the loop still times itself and sleeps.
            if (!mPaused) {
                // Kicks are built here, before the camera and drawing, so a kick queued during the
                // previous frame appears in this one.
                if (mQueuedKick != null) {
                    applyKick();
                }
                if (mQueuedSecondKick != null) {
                    applySecondKick();
                }
                // Brings a runaway angle back by one full turn per frame: 725 becomes 365 here and
                // 5 on the next frame. Values within ±360 are left as they are.
                synchronized (mAngleLock) {
                    if (Math.abs(mCurrentAngle) > 360) {
                        if (mCurrentAngle > 0) {
                            mCurrentAngle -= 360;
                        } else {
                            mCurrentAngle += 360;
                        }
                    }
                    if (Math.abs(mTargetAngle) > 360) {
                        if (mTargetAngle > 0) {
                            mTargetAngle -= 360;
                        } else {
                            mTargetAngle += 360;
                        }
                    }
                }
                // Recomputed every frame from the fixed surface size; a 1080 × 1920 surface gives
                // 0.5625.
                float ratio = Math.abs((mSurfaceWidth) / (mSurfaceHeight));
                // Perspective with near plane 0.1 and far plane 100, so anything beyond 100 units
                // from the eye is clipped.
                float[] newMatrix = VectorMath.perspective(VectorMath.toRadians(mFOVY), ratio, 0.1f, 100f);
                // Fills the shared matrix set for this frame; projectionMatrix is replaced again
                // further down once the view has been computed.
                mMatrixSet.modelMatrix = newMatrix;
                mMatrixSet.projectionMatrix = mRotationMatrix;
                mTime += alpha;
                // Moves at 65 degrees per second toward the target; at alpha 0.025 that is 1.625
                // degrees a step, so going from -70 to -93.5 takes about 15 frames. An overshoot
                // is clamped to the target exactly, which ends the movement through the inequality
                // test.
                synchronized (mAngleLock) {
                    if (mCurrentAngle != mTargetAngle) {
                        if (mTargetAngle - mCurrentAngle > 0) {
                            mCurrentAngle += 65 * alpha;
                            if (mTargetAngle - mCurrentAngle < 0) {
                                mCurrentAngle = mTargetAngle;
                            }
                        } else {
                            mCurrentAngle -= 65 * alpha;
                            if (mTargetAngle - mCurrentAngle > 0) {
                                mCurrentAngle = mTargetAngle;
                            }
                        }
                    }
                    // Spin adds 5 degrees per second on top and copies the result into the target, so
                    // the easing above has nothing to undo on the next frame.
                    if (mSpin) {
                        mCurrentAngle += 5 * alpha;
                        mTargetAngle = mCurrentAngle;
                    }
                }
                // Builds the pivot frame: a yaw about the y axis by the current angle, then a move
                // of 2.65 up and 2.65 along the rotated depth axis.
                float[] tempMatrix = VectorMath.rotate(mRotationMatrix, VectorMath.toRadians(mCurrentAngle), 0, 1, 0);
                tempMatrix = VectorMath.translate(tempMatrix, 0, mOrientationCamera, mOrientationCamera);
                // Camera eye: the pivot's translation (elements 12 to 14) pushed mScaleFactor
                // units along the frame's third column (elements 8 and 10) and raised 1.5; the
                // terms using elements 0 and 2 vanish while mCameraZTranslation is 0. Zooming
                // therefore changes only how far back the eye sits.
                float[] cameraPosition = {
                        tempMatrix[12] + tempMatrix[8] * mScaleFactor - tempMatrix[0] *
                                mCameraZTranslation,
                        tempMatrix[13] + 1.5f,
                        tempMatrix[14] + tempMatrix[10] * mScaleFactor - tempMatrix[2] *
                                mCameraZTranslation};
                float[] newViewMatrix;
                // Look-at target: the pivot's translation with its height lowered by element 9 of
                // the frame.
                float[] cameraViewPoint = {tempMatrix[12] - tempMatrix[0] * mCameraZTranslation, tempMatrix[13] - tempMatrix[9]
                        , tempMatrix[14] - tempMatrix[2] * mCameraZTranslation};
                // World up is fixed at +y, so the view never rolls.
                float[] cameraUpVector = {0, 1, 0};

                newViewMatrix = VectorMath.lookAt(cameraPosition[0], cameraPosition[1], cameraPosition[2],
                        cameraViewPoint[0], cameraViewPoint[1], cameraViewPoint[2],
                        cameraUpVector[0], cameraUpVector[1], cameraUpVector[2]);
                // The view matrix translated by the look-at point is what goes into
                // projectionMatrix for this frame, while viewMatrix receives the untranslated
                // view.
                newMatrix = VectorMath.translate(newViewMatrix, cameraViewPoint[0], cameraViewPoint[1], cameraViewPoint[2]);
                mMatrixSet.projectionMatrix = newMatrix;
                mMatrixSet.viewMatrix = newViewMatrix;
                // Opaque black background; the depth buffer requested in the EGL config is cleared
                // together with colour each frame.
                GLES20.glClearColor(0, 0, 0, 1);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                // Runs only while playing and after a first trajectory exists; while paused
                // mAnimTime stays where it stopped.
                if (mAnimationState == 1 && mTrajectoryObjects != null) {
                    mAnimTime += alpha;
                    // Finishing clamps time to exactly 3 s so this last frame shows the full path
                    // with the ball on the farthest sample, then returns to idle so the next
                    // startAnimation restarts from zero.
                    if (mAnimTime > mAnimDuration) {
                        mAnimTime = mAnimDuration;
                        running = false;
                        mAnimationState = 0;
                    }
                    // Fraction of the path: 1.5 s into the 3 s run gives 0.5.
                    float animT = mAnimTime / mAnimDuration;
                    float t = animT;
                    // The same fraction goes to every first-kick mesh through setIndexScale, and
                    // below to the second kick's meshes, so both paths progress together.
                    for (Visual obj : mTrajectoryObjects) {
                        obj.getMesh().setIndexScale(t);
                    }
                    // Truncates toward zero: with mMaxDistanceIndex 120 and t = 0.5 the ball uses
                    // sample 60, and t = 1 reaches sample 120; since t stays within 0..1 the index
                    // stays within the samples buildTrajectory already read.
                    int index = (int) (mMaxDistanceIndex * t);
                    Bounds point = mTrajectoryPoints.get(index);
                    // kick arcs are moved by -10 on the x axis
                    float z = (float) point.minY * mScaleFactor1 * mScale - 10f;
                    // Height gets the ball radius 0.25 added so the ball sits on the path instead
                    // of half inside it.
                    float y = (float) point.maxX * mScaleFactor1 * mScale + 0.25f;
                    float x = (float) point.maxY * mScaleFactor1 * mScale;
                    // The local names do not follow the axes: the first translate argument is the
                    // forward coordinate shifted by -10, the second the height, the third the
                    // sideways coordinate.
                    mTrajectoryBall.setMatrix(VectorMath.translate(VectorMath.identity(), z, y, x));
                    // A second kick's meshes follow the same fraction even before its end ball
                    // position is updated below.
                    if (mSecondTrajectory != null) {
                        for (Visual obj : mSecondTrajectory) {
                            obj.getMesh().setIndexScale(t);
                        }
                    }
                    // The end ball travels the second path using that kick's own farthest index,
                    // so paths of different sample counts both finish at t = 1.
                    if (mEndBall != null && mSecondPoints != null) {
                        int index2 = (int) (mSecondMaxDistanceIndex * t);
                        Bounds point2 = mSecondPoints.get(index2);
                        float z2 = (float) point2.minY * mScaleFactor2 * mSecondScale - 10f;
                        float y2 = (float) point2.maxX * mScaleFactor2 * mSecondScale + 0.25f;
                        float x2 = (float) point2.maxY * mScaleFactor2 * mSecondScale;
                        mEndBall.setMatrix(VectorMath.translate(VectorMath.identity(), z2, y2, x2));
                    }
                }

                // Ground, strip and balls are drawn first with render, then the trajectory meshes
                // of both kicks with renderAll.
                mRenderEngineController.render(mAllObjects);
                mRenderEngineController.renderAll(mGradientObjects);
                // A failed swap is reported to the listener with the value 0; the loop keeps
                // running.
                if (!mEgl.eglSwapBuffers(mEglDisplay, mEglSurface)) {
                    mListener.onChanged(0);
                }
            }
            // Time spent on this frame, measured from the stamp taken at its start.
            long elapsed = (System.nanoTime() - mLastFrameTime);
            float exsurfTime = elapsed / 1000000000f;
            float delto = 0.025f;
            // Sleeps the rest of a 25 ms budget: 10 ms of work gives 15 ms of sleep, while 30 ms
            // of work gives -5, raised to 1 ms so the thread still yields briefly every pass.
            long sleepTime = (long) ((delto - exsurfTime) * 1000);
            sleepTime = Math.max(sleepTime, 1);
            // An interrupt only cuts the sleep short; stopping is driven solely by mTerminate.
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) { }
        }
        // Objects are released while the EGL context is still current, and only then are the
        // context and surface destroyed.
        releaseObjects();
        destroyEgl();
        System.gc();
    }

    /**
     * Disposes both object lists and drops them, then the shader binding and texture loader.
     * First-kick and second-kick meshes sit in mGradientObjects and the end ball in mAllObjects,
     * so every object built by the thread is covered. Called at the end of run, where the context
     * is still current.
     */
    public void releaseObjects() {
        if (mGradientObjects != null) {
            for (Visual object : mGradientObjects) {
                object.dispose();
            }
            mGradientObjects.clear();
            mGradientObjects = null;
        }
        if (mAllObjects != null) {
            for (Visual object : mAllObjects) {
                object.dispose();
            }
            mAllObjects.clear();
            mAllObjects = null;
        }
        mShaderBinding.dispose();
        mTextureLoader.dispose();
    }

    /**
     * Sets an initial perspective and a look-at from an eye at height 3.65 and depth -2.65 toward
     * the point at height 2.65, then stamps the frame clock. The loop overwrites both matrices on
     * its first frame, so the timestamp is the lasting effect.
     */
    public void resetCamera() {
        float ratio = Math.abs((mSurfaceWidth) / (mSurfaceHeight));
        float[] newMatrix = VectorMath.perspective(VectorMath.toRadians(mFOVY), ratio, .1f, 100f);
        float[] newViewMatrix = VectorMath.lookAt(0f, mOrientationCamera + 1, -mOrientationCamera,
                0, mOrientationCamera, 0, 0, 1, 0);
        mMatrixSet.modelMatrix = newMatrix;
        mMatrixSet.viewMatrix = newViewMatrix;
        // Without this stamp the first frame would compute alpha from a zero start time, i.e. the
        // whole nanoTime value in seconds.
        mLastFrameTime = System.nanoTime();
    }

    /**
     * Releases the context from this thread, destroys the context and the window surface that
     * initEgl created, then terminates the display; objects that were never created are skipped.
     */
    private void destroyEgl() {
        Log.d("GLRenderThread", "Ending GLThread");
        if (mEglDisplay == null || mEglDisplay == EGL10.EGL_NO_DISPLAY) return;
        mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (mEglContext != null && mEglContext != EGL10.EGL_NO_CONTEXT) {
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        }
        if (mEglSurface != null && mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        mEgl.eglTerminate(mEglDisplay);
    }

    /**
     * Each step runs only if the previous one succeeded: get the default display, initialize it,
     * choose a config, create a client-version-2 context, wrap the SurfaceTexture in a window
     * surface and make it current. Any failure is logged and yields false; success also stores the
     * context's GL interface in mGl.
     */
    private boolean initEgl() {
        boolean success = false;
        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            Log.e("GLRenderThread", "eglGetDisplay Failed");
        } else {
            // Receives the EGL major and minor version; the values are not read afterwards.
            int[] version = new int[2];
            if (!mEgl.eglInitialize(mEglDisplay, version)) {
                Log.e("GLRenderThread", "elgInitialize Failed");
            } else {
                // chooseEglConfig may throw IllegalArgumentException, which is not caught here and
                // would leave run before the render loop starts.
                mEglConfig = chooseEglConfig();
                if (mEglConfig == null) {
                    Log.e("GLRenderThread", "eglConfig not Initialized");
                } else {
                    mEglContext = createEglContext(mEgl, mEglDisplay, mEglConfig);
                    // The SurfaceTexture serves as the native window, so each swapped frame is
                    // delivered to that texture's consumer.
                    mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurfaceTexture, null);
                    if (mEglSurface == null || mEglSurface == EGL10.EGL_NO_SURFACE) {
                        int error = mEgl.eglGetError();
                        // A bad native window is logged separately from other surface failures;
                        // both cases return false.
                        if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                            Log.e("GLRenderThread", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
                        } else {
                            Log.e("GLRenderThread", "Failed to create Surface");
                        }
                    } else if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
                        Log.e("GLRenderThread", "eglMakeCurrent Failed");
                    } else {
                        // mGl keeps the context's GL interface; the drawing itself goes through
                        // static GLES20 calls.
                        mGl = mEglContext.getGL();
                        success = true;
                    }
                }
            }
        }
        return success;
    }

    /**
     * Creates a context with no shared context, requesting client version 2 so the GLES20 calls
     * used throughout are available.
     */
    private EGLContext createEglContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        // EGL attribute lists are key/value pairs terminated by EGL_NONE.
        int[] attrList = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrList);
    }

    /**
     * Asks EGL for at most one config matching the attribute list; a failed call throws, while a
     * successful call with no match returns null so initEgl can log and fail.
     */
    private EGLConfig chooseEglConfig() {
        int[] configsCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configSpec = getEglConfigAttributes();
        if (!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, configsCount)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        return configsCount[0] > 0 ? configs[0] : null;
    }

    /**
     * Requests 8 bits for each of red, green, blue and alpha, a 16-bit depth buffer and no
     * stencil; the renderable-type entry is passed through as written.
     */
    private int[] getEglConfigAttributes() {
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        };
    }

    /**
     * Builds a flat strip of two triangles from six unshared vertices of 8 floats each (position,
     * texture coordinate, normal), spanning x from -size to size and z from -0.075 to 0.075 at y =
     * 0. Loads the shader binding lazily and names the object before loading it.
     */
    public Visual createGroundQuad(float originX, float originZ, float size) {
        float[] verts = new float[4 * 12];
        short[] indices = new short[6];
        // Total depth of the strip; each long edge sits half of it, 0.075, from the centre line.
        float height = 0.15f;
        // First triangle: (-size, 0, +0.075), (-size, 0, -0.075), (size, 0, -0.075), referenced by
        // indices 0, 2, 1.
        verts[0] = -size;
        verts[1] = 0;
        verts[2] = height / 2;
        verts[3] = -size;
        verts[4] = 1;
        verts[5] = 1;
        verts[6] = 0;
        verts[7] = 0;
        verts[8] = -size;
        verts[9] = 0;
        verts[10] = -height / 2;
        verts[11] = -size;
        verts[12] = 0;
        verts[13] = 1;
        verts[14] = 0;
        verts[15] = 0;
        verts[16] = size;
        verts[17] = 0;
        verts[18] = -height / 2;
        verts[19] = size;
        verts[20] = 0;
        verts[21] = 1;
        verts[22] = 0;
        verts[23] = 0;
        indices[0] = 0;
        indices[1] = 2;
        indices[2] = 1;
        // Second triangle starts at vertex 3: (size, 0, -0.075), (size, 0, +0.075), (-size, 0,
        // +0.075).
        short index = 3;
        verts[index * 8 + 0] = size;
        verts[index * 8 + 1] = 0;
        verts[index * 8 + 2] = -height / 2;
        verts[index * 8 + 3] = size;
        verts[index * 8 + 4] = 0;
        verts[index * 8 + 5] = 1;
        verts[index * 8 + 6] = 0;
        verts[index * 8 + 7] = 0;
        index++;
        verts[index * 8 + 0] = size;
        verts[index * 8 + 1] = 0;
        verts[index * 8 + 2] = height / 2;
        verts[index * 8 + 3] = size;
        verts[index * 8 + 4] = 1;
        verts[index * 8 + 5] = 1;
        verts[index * 8 + 6] = 0;
        verts[index * 8 + 7] = 0;
        index++;
        verts[index * 8 + 0] = -size;
        verts[index * 8 + 1] = 0;
        verts[index * 8 + 2] = height / 2;
        verts[index * 8 + 3] = -size;
        verts[index * 8 + 4] = 1;
        verts[index * 8 + 5] = 1;
        verts[index * 8 + 6] = 0;
        verts[index * 8 + 7] = 0;
        index++;
        // index is 6 here, so these write indices 3, 5, 4, the same reversed order as the first
        // triangle.
        indices[index - 3 + 0] = (short) (index - 3);
        indices[index - 3 + 1] = (short) (index - 3 + 2);
        indices[index - 3 + 2] = (short) (index - 3 + 1);

        // Direct buffer of 4 bytes per float. Writing through the float view leaves vbb's own
        // position at zero, so GLBuffer receives the whole content.
        ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length * 4);
        vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(verts);
        // The floats were already written in native order through the view; this call only changes
        // how vbb itself would be read afterwards.
        vbb.order(ByteOrder.LITTLE_ENDIAN);
        GLBuffer vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
        vertexBuffer.upload();
        // Index buffer of 2 bytes per short, filled the same way through a short view.
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(indices);
        GLBuffer indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
        indexBuffer.upload();

        // Attribute list matching the interleave written above: 3 position floats, 2 texture
        // floats and 3 normal floats, 8 floats per vertex.
        VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
        layout.addAttribute("TEXCOORD0", 4, 2, "float");
        layout.addAttribute("NORMAL", 4, 3, "float");
        // Triangle count derived from the index array: 6 indices make 2 triangles.
        GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, indices.length / 3, 0);
        Visual object = new Visual();
        object.setMesh(mesh);
        // Lazy load for the case where a builder runs before run's own shader load.
        if (mShaderBinding == null) {
            mShaderBinding = new MeshShader();
            try {
                mShaderBinding.load(mContext);
            } catch (IOException e) {
                mShaderBinding = null;
            }
        }
        object.setMaterial(mShaderBinding.createMaterial((ShaderBinding) null));
        // The name set here is what the following load call works from.
        object.setName("chalk_texture.png");
        object.load(mContext);
        return object;
    }

    /**
     * Builds a disc of pointCount triangles with no shared vertices, so verts holds pointCount ×
     * 24 floats and indices pointCount × 3; with 60 points that is 1 440 floats and 180 indices.
     * Because indices are shorts, pointCount × 3 must stay below 32 768. Every normal points
     * straight up.
     */
    public Visual createDisc(float originX, float originZ, float radius, int pointCount, float mapStretchFactor) {
        float[] verts = new float[pointCount * 3 * 8];
        short[] indices = new short[pointCount * 3];

        double TWOPI = Math.PI * 2;
        // Cosine and sine of one segment's angle, used to rotate the rim point step by step; with
        // 60 points the step is 6 degrees, a1 ≈ 0.9945 and a2 ≈ 0.1045.
        float a1 = (float) Math.cos(TWOPI / pointCount);
        float a2 = (float) Math.sin(TWOPI / pointCount);
        float x = radius;
        float z = 0;
        indices[0] = 0;
        // one triangle per segment: rim point, center, next rim point
        for (int i = 0; i < pointCount; i++) {
            // Start of this triangle's 24 floats; the code then advances by 8 for each of its
            // three vertices.
            int index = i * 3 * 8;
            verts[index + 0] = x + originX;
            verts[index + 1] = 0;
            verts[index + 2] = z + originZ;
            // Maps a coordinate in -radius..radius onto 0..mapStretchFactor: with radius 12 and
            // factor 1, x = 12 gives 1 and x = -12 gives 0.
            verts[index + 3] = (verts[index + 0] / radius + 1) * 0.5f * mapStretchFactor;
            verts[index + 4] = (verts[index + 2] / radius + 1) * 0.5f * mapStretchFactor;
            verts[index + 5] = 0;
            verts[index + 6] = 1;
            verts[index + 7] = 0;
            index += 8;
            // Centre vertex at the origin with texture coordinate 0.5, 0.5, the middle of the
            // mapped range when the stretch factor is 1.
            verts[index + 0] = 0;
            verts[index + 1] = 0;
            verts[index + 2] = 0;
            verts[index + 3] = 0.5f;
            verts[index + 4] = 0.5f;
            verts[index + 5] = 0;
            verts[index + 6] = 1;
            verts[index + 7] = 0;
            index += 8;
            // Rotates (x, z) by one step: from (12, 0) with 6-degree steps the next rim point is
            // about (11.934, 1.254). nextX is held in a temporary because the z update still needs
            // the old x.
            float nextX = a1 * x - a2 * z;
            z = z * a1 + x * a2;
            verts[index + 0] = nextX + originX;
            verts[index + 1] = 0;
            verts[index + 2] = z + originZ;
            verts[index + 3] = (verts[index + 0] / radius + 1) * 0.5f * mapStretchFactor;
            verts[index + 4] = (verts[index + 2] / radius + 1) * 0.5f * mapStretchFactor;
            verts[index + 5] = 0;
            verts[index + 6] = 1;
            verts[index + 7] = 0;
            // Each triangle simply indexes its own three vertices in the order written.
            int firstIndex = i * 3;
            indices[firstIndex] = (short) firstIndex;
            indices[firstIndex + 1] = (short) (firstIndex + 1);
            indices[firstIndex + 2] = (short) (firstIndex + 2);
            x = nextX;
        }
        // Same upload pattern as the ground strip: direct buffers filled through native-order
        // views, wrapped in GLBuffer and uploaded at once as static data.
        ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length * 4);
        vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(verts);
        vbb.order(ByteOrder.LITTLE_ENDIAN);
        GLBuffer vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
        vertexBuffer.upload();
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(indices);
        GLBuffer indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
        indexBuffer.upload();

        VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
        layout.addAttribute("TEXCOORD0", 4, 2, "float");
        layout.addAttribute("NORMAL", 4, 3, "float");
        // One triangle per segment, so the mesh reports pointCount triangles.
        GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, indices.length / 3, 0);
        Visual object = new Visual();
        object.setMesh(mesh);
        if (mShaderBinding == null) {
            mShaderBinding = new MeshShader();
            try {
                mShaderBinding.load(mContext);
            } catch (IOException e) {
                mShaderBinding = null;
            }
        }
        // No name is set here; run names the ground disc itself before loading it.
        object.setMaterial(mShaderBinding.createMaterial((ShaderBinding) null));
        return object;
    }

    /**
     * Simulates the kick, stretches the path so its farthest sample lies 20 units out, and turns
     * the samples up to that point into an arc wall mesh and a ribbon mesh; samples past it get a
     * second pair. Records points, distance, scale, farthest index and end point in the first or
     * second kick's fields according to second, and returns the meshes in build order. Must run on
     * the render thread because it uploads GL buffers.
     */
    public ArrayList<Visual> buildTrajectory(KickData kickData, boolean second) {
        ArrayList<Visual> objects = new ArrayList<>();
        TrajectorySimulator simulator =
                new TrajectorySimulator(kickData.speed, kickData.launchAngle, kickData.spinRate, kickData.spinAxis);
        // The simulator returns the sample list together with the index of the sample at the
        // greatest distance.
        Pair<List<Bounds>, Integer> pair = simulator.simulate(0);
        int maxDistanceIndex = pair.second;
        List<Bounds> trajectoryPoints = pair.first;
        Bounds endPoint = trajectoryPoints.get(maxDistanceIndex);
        // Distance from the origin to the farthest sample's (minY, maxY) pair, i.e. its ground
        // position.
        float distance = (float) UnitConverter.distance(0, 0, endPoint.minY, endPoint.maxY);
        float targetDistance = 20;
        // Stretch to a 20-unit path: a distance of 40 gives 0.5 and a distance of 10 gives 2.
        // Every vertex coordinate below, including the width offsets, is multiplied by it.
        float scale = targetDistance / distance;
        Log.d(TrajectoryTextureView.class.getSimpleName(), "max distance: " + distance);

        // These fields are written before any mesh is built, so the caller can compare the two
        // kicks' distances as soon as this returns.
        if (second) {
            mSecondMaxDistance = distance;
            mSecondScale = scale;
            mSecondMaxDistanceIndex = maxDistanceIndex;
        } else {
            mMaxDistance = distance;
            mScale = scale;
            mMaxDistanceIndex = maxDistanceIndex;
        }

        // Ribbon height and path width are both 0.02 in simulation units; after a scale of 0.5
        // each becomes 0.01 scene units.
        float ribbonHeight = 2.0f * 0.01f;
        float trajectoryWidth = 0.02f;
        // Arc up to the point of maximum distance
        int arcTriangleCount = ((maxDistanceIndex + 1) * 2 - 2) * 2;
        // Sized for four triangles per segment: with maxDistanceIndex 100 that is 400 triangles, 1
        // 200 indices and 9 600 floats.
        int arcIndexCount = arcTriangleCount * 3;
        int arcFloatCount = arcIndexCount * 8;
        float[] detailedTrajectory = new float[arcFloatCount];
        short[] detailedTrajectoryIndices = new short[arcIndexCount];
        // Ribbon along the top edge of the arc
        int ribbonTriangleCount = maxDistanceIndex * 6;
        // Six triangles per segment, two each for left wall, right wall and top: 100 segments give
        // 600 triangles, 1 800 indices and 14 400 floats. Indices are shorts, so the vertex count
        // must stay below 32 768, which holds up to 1 820 segments.
        int ribbonIndexCount = ribbonTriangleCount * 3;
        int ribbonFloatCount = ribbonIndexCount * 8;
        float[] beforeImpactRibbonVertices = new float[ribbonFloatCount];
        short[] beforeImpactRibbonIndices = new short[ribbonIndexCount];

        // Each vertex is referenced by exactly one index, so the short index counter doubles as
        // the vertex counter, and the float offset is always eight times it.
        short ribbonIndex = 0;
        int ribbonOffset = 0;
        short arcIndex = 0;
        int arcOffset = 0;
        // Segment i joins sample i to sample i + 1, so the last segment ends on the farthest
        // sample.
        for (int i = 0; i < maxDistanceIndex; i++) {
            Bounds previous = trajectoryPoints.get(i);
            Bounds current = trajectoryPoints.get(i + 1);
            Bounds next = null;
            // The sample after the segment, when there is one, shapes the offsets at the segment's
            // far end.
            if (i + 2 < trajectoryPoints.size()) {
                next = trajectoryPoints.get(i + 2);
            }

            // Normals
            float[] previousNormalLeft;
            {
                // Left offset: the segment's ground direction (dx along minY, dz along maxY)
                // turned a quarter turn to (-dz, 0, dx), normalised and scaled to half the width.
                // A segment straight along minY gives (0, 0, 0.01).
                float[] direction = new float[]{
                        -((float) (current.maxY - previous.maxY)),
                        0,
                        (float) (current.minY - previous.minY)
                };
                direction = VectorMath.normalize(direction);
                direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                previousNormalLeft = direction;
            }
            float[] previousNormalRight;
            {
                // Right offset is the exact opposite, (dz, 0, -dx); the same straight segment
                // gives (0, 0, -0.01).
                float[] direction = new float[]{
                        (float) (current.maxY - previous.maxY),
                        0,
                        -((float) (current.minY - previous.minY))
                };
                direction = VectorMath.normalize(direction);
                direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                previousNormalRight = direction;
            }
            float[] nextNormalLeft, nextNormalRight;
            // At the final sample there is no following segment, so the far end reuses this
            // segment's own offsets.
            if (next == null) {
                // Assume similar to last normals
                nextNormalLeft = previousNormalLeft;
                nextNormalRight = previousNormalRight;
            } else {
                // Offsets at the far end come from the next segment's direction, which is the same
                // direction the next pass uses for its near end, so consecutive segments meet on a
                // shared edge and the strip bends without gaps.
                float[] direction = new float[]{
                        -((float) (next.maxY - current.maxY)),
                        0,
                        (float) (next.minY - current.minY)
                };
                direction = VectorMath.normalize(direction);
                direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                nextNormalLeft = direction;

                direction = new float[]{
                        (float) (next.maxY - current.maxY),
                        0,
                        -((float) (next.minY - current.minY))
                };
                direction = VectorMath.normalize(direction);
                direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                nextNormalRight = direction;
            }

            // Segments after the first get a full quad of two triangles on each side.
            if (i != 0 && i != maxDistanceIndex) {
                // Left side
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) previous.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 1);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 2);
                arcIndex += 3;
                // Second triangle closes the quad: previous ground (0, 0), current ground (1, 0),
                // current curve point (1, 1).
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 1);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 2);
                arcIndex += 3;
                // Right side
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) previous.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                // Right-side triangles list their vertices 0, 2, 1, the reverse of the left side,
                // so the two walls wind in opposite directions to match their mirrored positions.
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 2);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 1);
                arcIndex += 3;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 2);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 1);
                arcIndex += 3;

                // Ribbon
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                // Raised copy of the current point: height (maxX + 0.02) × scale.
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                // Ribbon right wall with the right offsets, in reversed winding.
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
                // Top
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
            } else if (i == 0) {
                // Left side
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) previous.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                // The left triangle keeps the listed order; the right one below is reversed as in
                // later segments.
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 1);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 2);
                arcIndex += 3;
                // Right side
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) previous.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 2);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 1);
                arcIndex += 3;

                // Ribbon
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0] - ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0] - ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0] - ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0] - ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0] - ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
            } else {
                // Left side
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) previous.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 1);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 2);
                arcIndex += 3;
                // Right side
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = 0;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) previous.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 1;
                detailedTrajectory[arcOffset + 4] = 1;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectory[arcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                detailedTrajectory[arcOffset + 1] = (float) current.maxX * scale;
                detailedTrajectory[arcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                detailedTrajectory[arcOffset + 3] = 0;
                detailedTrajectory[arcOffset + 4] = 0;
                detailedTrajectory[arcOffset + 5] = 1;
                detailedTrajectory[arcOffset + 6] = 0;
                detailedTrajectory[arcOffset + 7] = 0;
                arcOffset += 8;
                detailedTrajectoryIndices[arcIndex] = arcIndex;
                detailedTrajectoryIndices[arcIndex + 1] = (short) (arcIndex + 2);
                detailedTrajectoryIndices[arcIndex + 2] = (short) (arcIndex + 1);
                arcIndex += 3;

                // Ribbon
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) previous.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = (float) current.maxX * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 1);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 2);
                ribbonIndex += 3;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonVertices[ribbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                beforeImpactRibbonVertices[ribbonOffset + 3] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 4] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 5] = 1;
                beforeImpactRibbonVertices[ribbonOffset + 6] = 0;
                beforeImpactRibbonVertices[ribbonOffset + 7] = 0;
                ribbonOffset += 8;
                beforeImpactRibbonIndices[ribbonIndex] = ribbonIndex;
                beforeImpactRibbonIndices[ribbonIndex + 1] = (short) (ribbonIndex + 2);
                beforeImpactRibbonIndices[ribbonIndex + 2] = (short) (ribbonIndex + 1);
                ribbonIndex += 3;
            }
        }
        // Reused by each upload block below; every block allocates fresh buffers, so no buffer is
        // shared between meshes.
        ByteBuffer vbb;
        ByteBuffer ibb;
        GLBuffer vertexBuffer;
        GLBuffer indexBuffer;
        {
            // Arc wall mesh, uploaded once as static data with the same 8-float layout as the
            // other meshes.
            vbb = ByteBuffer.allocateDirect(detailedTrajectory.length * 4);
            vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(detailedTrajectory);
            vbb.order(ByteOrder.LITTLE_ENDIAN);
            vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
            vertexBuffer.upload();
            ibb = ByteBuffer.allocateDirect(detailedTrajectoryIndices.length * 2);
            ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(detailedTrajectoryIndices);
            indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
            indexBuffer.upload();
            VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
            layout.addAttribute("TEXCOORD0", 4, 2, "float");
            layout.addAttribute("NORMAL", 4, 3, "float");
            // The mesh is given the sized count of four triangles per segment.
            GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, arcTriangleCount, 0);
            Visual object = new Visual();
            object.setMesh(mesh);
            if (mShaderBinding == null) {
                mShaderBinding = new MeshShader();
                try {
                    mShaderBinding.load(mContext);
                } catch (IOException e) {
                    mShaderBinding = null;
                }
            }
            object.setMaterial(mShaderBinding.createMaterial((ShaderBinding) null));
            // Names differ by kick: the first kick's meshes before the farthest point get names
            // distinct from its later meshes, while the second kick reuses one arc name and one
            // ribbon name for both parts.
            if (second) {
                object.setName("trajectory_proKickArc_texture.png");
            } else {
                object.setName("trajectory_beforeImpact_texture_light.png");
            }
            object.load(mContext);
            objects.add(object);
        }
        {
            // Ribbon mesh for the part up to the farthest point, uploaded the same way.
            vbb = ByteBuffer.allocateDirect(beforeImpactRibbonVertices.length * 4);
            vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(beforeImpactRibbonVertices);
            vbb.order(ByteOrder.LITTLE_ENDIAN);
            vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
            vertexBuffer.upload();
            ibb = ByteBuffer.allocateDirect(beforeImpactRibbonIndices.length * 2);
            ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(beforeImpactRibbonIndices);
            indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
            indexBuffer.upload();
            VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
            layout.addAttribute("TEXCOORD0", 4, 2, "float");
            layout.addAttribute("NORMAL", 4, 3, "float");
            GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, ribbonTriangleCount, 0);
            Visual object = new Visual();
            object.setMesh(mesh);
            if (mShaderBinding == null) {
                mShaderBinding = new MeshShader();
                try {
                    mShaderBinding.load(mContext);
                } catch (IOException e) {
                    mShaderBinding = null;
                }
            }
            object.setMaterial(mShaderBinding.createMaterial((ShaderBinding) null));
            if (second) {
                object.setName("trajectory_proKickLine_texture.png");
            } else {
                object.setName("trajectory_beforeImpact_texture_hard.png");
            }
            object.load(mContext);
            objects.add(object);
        }
        // Samples continuing past the farthest one get their own arc and ribbon meshes; when the
        // farthest sample is the last one, only the two meshes above are returned.
        if (maxDistanceIndex != trajectoryPoints.size() - 1) {
            // Count of samples from the farthest index to the end: 130 samples with farthest index
            // 120 gives 10.
            int afterPoints = trajectoryPoints.size() - maxDistanceIndex;
            // Arc after the point of maximum distance
            int afterArcTriangleCount = ((afterPoints + 1) * 2 - 1) * 2;
            // Arc arrays for that count: 10 gives ((11 × 2) − 1) × 2 = 42 triangles, 126 indices
            // and 1 008 floats.
            int afterArcIndexCount = afterArcTriangleCount * 3;
            int afterArcFloatCount = afterArcIndexCount * 8;
            float[] afterImpactVertices = new float[afterArcFloatCount];
            short[] afterImpactIndices = new short[afterArcIndexCount];
            // Six ribbon triangles per point as in the first part: 10 points give 60 triangles,
            // 180 indices and 1 440 floats.
            int afterRibbonTriangleCount = afterPoints * 6;
            int afterRibbonIndexCount = afterRibbonTriangleCount * 3;
            int afterRibbonFloatCount = afterRibbonIndexCount * 8;
            float[] afterImpactRibbonVertices = new float[afterRibbonFloatCount];
            short[] afterImpactRibbonIndices = new short[afterRibbonIndexCount];

            // Counters restart at zero because these vertices go into separate meshes.
            short afterRibbonIndex = 0;
            int afterRibbonOffset = 0;
            int afterArcOffset = 0;
            short afterArcIndex = 0;

            // Each pass handles the segment from sample i to sample i + 1.
            for (int i = maxDistanceIndex; i < trajectoryPoints.size() - 1; i++) {
                Bounds previous = trajectoryPoints.get(i);
                Bounds current = trajectoryPoints.get(i + 1);
                Bounds next = null;
                if (i + 2 < trajectoryPoints.size()) {
                    next = trajectoryPoints.get(i + 2);
                }

                // Normals
                float[] previousNormalLeft;
                {
                    // Same left and right offset construction as before the farthest point,
                    // computed for this segment and, when available, the next one.
                    float[] direction = new float[]{
                            -((float) (current.maxY - previous.maxY)),
                            0,
                            (float) (current.minY - previous.minY)
                    };
                    direction = VectorMath.normalize(direction);
                    direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                    previousNormalLeft = direction;
                }
                float[] previousNormalRight;
                {
                    float[] direction = new float[]{
                            (float) (current.maxY - previous.maxY),
                            0,
                            -((float) (current.minY - previous.minY))
                    };
                    direction = VectorMath.normalize(direction);
                    direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                    previousNormalRight = direction;
                }
                float[] nextNormalLeft, nextNormalRight;
                if (next == null) {
                    // Assume similar to last normals
                    nextNormalLeft = previousNormalLeft;
                    nextNormalRight = previousNormalRight;
                } else {
                    float[] direction = new float[]{
                            -((float) (next.maxY - current.maxY)),
                            0,
                            (float) (next.minY - current.minY)
                    };
                    direction = VectorMath.normalize(direction);
                    direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                    nextNormalLeft = direction;

                    direction = new float[]{
                            (float) (next.maxY - current.maxY),
                            0,
                            -((float) (next.minY - current.minY))
                    };
                    direction = VectorMath.normalize(direction);
                    direction = VectorMath.scaleVector(direction, trajectoryWidth / 2);
                    nextNormalRight = direction;
                }

                if (i == trajectoryPoints.size() - 2) {
                    // Left side
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) previous.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) current.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactIndices[afterArcIndex] = afterArcIndex;
                    afterImpactIndices[afterArcIndex + 1] = (short) (afterArcIndex + 1);
                    afterImpactIndices[afterArcIndex + 2] = (short) (afterArcIndex + 2);
                    afterArcIndex += 3;
                    // Right side
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) previous.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) current.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactIndices[afterArcIndex] = afterArcIndex;
                    afterImpactIndices[afterArcIndex + 1] = (short) (afterArcIndex + 2);
                    afterImpactIndices[afterArcIndex + 2] = (short) (afterArcIndex + 1);
                    afterArcIndex += 3;

                    // Ribbon
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) current.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) current.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) current.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 2);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 1);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 2);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 1);
                    afterRibbonIndex += 3;
                } else {
                    // Left side
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) current.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) previous.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactIndices[afterArcIndex] = afterArcIndex;
                    afterImpactIndices[afterArcIndex + 1] = (short) (afterArcIndex + 1);
                    afterImpactIndices[afterArcIndex + 2] = (short) (afterArcIndex + 2);
                    afterArcIndex += 3;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) current.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactIndices[afterArcIndex] = afterArcIndex;
                    afterImpactIndices[afterArcIndex + 1] = (short) (afterArcIndex + 1);
                    afterImpactIndices[afterArcIndex + 2] = (short) (afterArcIndex + 2);
                    afterArcIndex += 3;
                    // Right side
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) current.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) previous.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactIndices[afterArcIndex] = afterArcIndex;
                    afterImpactIndices[afterArcIndex + 1] = (short) (afterArcIndex + 2);
                    afterImpactIndices[afterArcIndex + 2] = (short) (afterArcIndex + 1);
                    afterArcIndex += 3;
                    afterImpactVertices[afterArcOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 0;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = 0;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 0;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactVertices[afterArcOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactVertices[afterArcOffset + 1] = (float) current.maxX * scale;
                    afterImpactVertices[afterArcOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactVertices[afterArcOffset + 3] = 1;
                    afterImpactVertices[afterArcOffset + 4] = 1;
                    afterImpactVertices[afterArcOffset + 5] = 1;
                    afterImpactVertices[afterArcOffset + 6] = 0;
                    afterImpactVertices[afterArcOffset + 7] = 0;
                    afterArcOffset += 8;
                    afterImpactIndices[afterArcIndex] = afterArcIndex;
                    afterImpactIndices[afterArcIndex + 1] = (short) (afterArcIndex + 2);
                    afterImpactIndices[afterArcIndex + 2] = (short) (afterArcIndex + 1);
                    afterArcIndex += 3;

                    // Ribbon
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) current.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) current.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 2);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 1);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = (float) previous.maxX * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 2);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 1);
                    afterRibbonIndex += 3;
                    // Top
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 1);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 2);
                    afterRibbonIndex += 3;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) previous.minY + previousNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) previous.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) previous.maxY + previousNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalRight[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalRight[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonVertices[afterRibbonOffset + 0] = ((float) current.minY + nextNormalLeft[0]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 1] = ((float) current.maxX + ribbonHeight) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 2] = ((float) current.maxY + nextNormalLeft[2]) * scale;
                    afterImpactRibbonVertices[afterRibbonOffset + 3] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 4] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 5] = 1;
                    afterImpactRibbonVertices[afterRibbonOffset + 6] = 0;
                    afterImpactRibbonVertices[afterRibbonOffset + 7] = 0;
                    afterRibbonOffset += 8;
                    afterImpactRibbonIndices[afterRibbonIndex] = afterRibbonIndex;
                    afterImpactRibbonIndices[afterRibbonIndex + 1] = (short) (afterRibbonIndex + 2);
                    afterImpactRibbonIndices[afterRibbonIndex + 2] = (short) (afterRibbonIndex + 1);
                    afterRibbonIndex += 3;
                }
            }

            {
                // Arc mesh for the part after the farthest point, named separately when it belongs
                // to the first kick.
                vbb = ByteBuffer.allocateDirect(afterImpactVertices.length * 4);
                vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(afterImpactVertices);
                vbb.order(ByteOrder.LITTLE_ENDIAN);
                vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
                vertexBuffer.upload();
                ibb = ByteBuffer.allocateDirect(afterImpactIndices.length * 2);
                ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(afterImpactIndices);
                indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
                indexBuffer.upload();
                VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
                layout.addAttribute("TEXCOORD0", 4, 2, "float");
                layout.addAttribute("NORMAL", 4, 3, "float");
                GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, afterArcTriangleCount, 0);
                Visual object = new Visual();
                object.setMesh(mesh);
                if (mShaderBinding == null) {
                    mShaderBinding = new MeshShader();
                    try {
                        mShaderBinding.load(mContext);
                    } catch (IOException e) {
                        mShaderBinding = null;
                    }
                }
                object.setMaterial(mShaderBinding.createMaterial((ShaderBinding) null));
                if (second) {
                    object.setName("trajectory_proKickArc_texture.png");
                } else {
                    object.setName("trajectory_afterImpactArc_texture.png");
                }
                object.load(mContext);
                objects.add(object);
            }
            {
                // Ribbon mesh for the part after the farthest point.
                vbb = ByteBuffer.allocateDirect(afterImpactRibbonVertices.length * 4);
                vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(afterImpactRibbonVertices);
                vbb.order(ByteOrder.LITTLE_ENDIAN);
                vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
                vertexBuffer.upload();
                ibb = ByteBuffer.allocateDirect(afterImpactRibbonIndices.length * 2);
                ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(afterImpactRibbonIndices);
                indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
                indexBuffer.upload();
                VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
                layout.addAttribute("TEXCOORD0", 4, 2, "float");
                layout.addAttribute("NORMAL", 4, 3, "float");
                GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, afterRibbonTriangleCount, 0);
                Visual object = new Visual();
                object.setMesh(mesh);
                if (mShaderBinding == null) {
                    mShaderBinding = new MeshShader();
                    try {
                        mShaderBinding.load(mContext);
                    } catch (IOException e) {
                        mShaderBinding = null;
                    }
                }
                object.setMaterial(mShaderBinding.createMaterial((ShaderBinding) null));
                if (second) {
                    object.setName("trajectory_proKickLine_texture.png");
                } else {
                    object.setName("trajectory_afterImpactLine_texture.png");
                }
                object.load(mContext);
                objects.add(object);
            }
        }
        // Keeps the full sample list for the animation and the farthest point in scaled scene
        // units; the -10 x shift is added later by the callers.
        if (!second) {
            mTrajectoryPoints = trajectoryPoints;
            Bounds endPoint1 = trajectoryPoints.get(maxDistanceIndex);
            mEndPoint = new float[]{(float) endPoint1.minY * scale,
                    (float) endPoint1.maxX * scale,
                    (float) endPoint1.maxY * scale};
        } else {
            mSecondPoints = trajectoryPoints;
            // mSecondMaxDistanceIndex was set from maxDistanceIndex at the top, so both branches
            // read the same farthest sample.
            Bounds endPoint2 = trajectoryPoints.get(mSecondMaxDistanceIndex);
            mSecondEndPoint = new float[]{(float) endPoint2.minY * scale,
                    (float) endPoint2.maxX * scale,
                    (float) endPoint2.maxY * scale};
        }
        return objects;
    }

    /**
     * Builds a sphere from a latitudes × longitudes grid of points on the unit sphere scaled by
     * radius, using the unit position as the normal. For 20 × 20 that is 400 vertices, 2 166
     * indices and 722 triangles. Its material comes from the texture loader with fixed lighting
     * values.
     */
    public Visual createSphere(float radius, int latitudes, int longitudes) {
        // Grid spacing as a 0 to 1 fraction: 20 rows give steps of 1/19, so the last row lands
        // exactly on 1.
        float deltaLatitude = 1.0f / (latitudes - 1);
        float deltaLongitude = 1.0f / (longitudes - 1);
        float yAxis;
        float xAxis;
        float zAxis;
        float[] verts = new float[latitudes * longitudes * 8];
        int index = 0;
        for (int i = 0; i < latitudes; i++) {
            for (int j = 0; j < longitudes; j++) {
                // Height runs from sin(-π/2) = -1 at row 0 to +1 at the last row.
                yAxis = (float) Math.sin(-(VectorMath.PI * 0.5f) + VectorMath.PI * i * deltaLatitude);
                // The ring radius sin(π × i × step) is 0 at both poles; the column angle goes once
                // around, from 0 to 2π.
                xAxis = (float) (Math.cos(2.0f * VectorMath.PI * j * deltaLongitude) * Math.sin(VectorMath.PI * i * deltaLatitude));
                zAxis = (float) (Math.sin(2.0f * VectorMath.PI * j * deltaLongitude) * Math.sin(VectorMath.PI * i * deltaLatitude));
                verts[index + 0] = radius * xAxis;
                verts[index + 1] = radius * yAxis;
                verts[index + 2] = radius * zAxis;
                // Texture coordinates are the grid fractions: column on u, row on v.
                verts[index + 3] = j * deltaLongitude;
                verts[index + 4] = i * deltaLatitude;
                verts[index + 5] = xAxis;
                verts[index + 6] = yAxis;
                verts[index + 7] = zAxis;
                index += 8;
            }
        }
        // Six indices, two triangles, per grid cell, between neighbouring rows and columns.
        short[] indices = new short[(latitudes - 1) * (longitudes - 1) * 6];
        index = 0;
        for (int i = 0; i < latitudes - 1; i++) {
            for (int j = 0; j < longitudes - 1; j++) {
                // First triangle of the cell is listed as this point, next row's next column, next
                // column; the second as this point, next row, next row's next column.
                indices[index] = (short) ((i * longitudes) + j);
                indices[index + 2] = (short) ((i * longitudes) + (j + 1));
                indices[index + 1] = (short) (((i + 1) * longitudes) + (j + 1));
                index += 3;
                indices[index] = (short) ((i * longitudes) + j);
                indices[index + 1] = (short) (((i + 1) * longitudes) + j);
                indices[index + 2] = (short) (((i + 1) * longitudes) + (j + 1));
                index += 3;
            }
        }
        ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length * 4);
        vbb.order(ByteOrder.nativeOrder()).asFloatBuffer().put(verts);
        vbb.order(ByteOrder.LITTLE_ENDIAN);
        GLBuffer vertexBuffer = new GLBuffer(vbb, GLES20.GL_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
        vertexBuffer.upload();
        ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
        ibb.order(ByteOrder.nativeOrder()).asShortBuffer().put(indices);
        GLBuffer indexBuffer = new GLBuffer(ibb, GLES20.GL_ELEMENT_ARRAY_BUFFER, GLES20.GL_STATIC_DRAW);
        indexBuffer.upload();
        VertexLayout layout = new VertexLayout("POSITION", 4, 3, "float");
        layout.addAttribute("TEXCOORD0", 4, 2, "float");
        layout.addAttribute("NORMAL", 4, 3, "float");
        // Two triangles per counted cell, matching the index array size.
        GLMesh mesh = new GLMesh(layout, vertexBuffer, indexBuffer, (latitudes - 1) * (longitudes - 1) * 2, 0);
        Visual object = new Visual();
        object.setMesh(mesh);
        // Lazy load in case the sphere is built before run's own loader setup.
        if (mTextureLoader == null) {
            mTextureLoader = new TextureLoader();
            try {
                mTextureLoader.load(mContext);
            } catch (IOException e) {
                mTextureLoader = null;
            }
        }
        object.setMaterial(mTextureLoader.createUniformGroup((ShaderBinding) null));
        // Ball lighting: shininess 96, mid-grey diffuse, slightly darker ambient, faint specular,
        // all fully opaque.
        object.shininess = 96;
        object.diffuseColor = new float[]{0.5f, 0.5f, 0.5f, 1.0f};
        object.ambientColor = new float[]{0.4f, 0.4f, 0.4f, 1.0f};
        object.specularColor = new float[]{0.1f, 0.1f, 0.1f, 1.0f};
        return object;
    }

    /**
     * Runs on the render thread for a queued first kick: replaces the old first-kick meshes,
     * builds new ones, shifts them 10 units toward -x, places the ball at the farthest point and,
     * if a second kick exists, shrinks whichever path is shorter so both keep their true
     * proportions.
     */
    private void applyKick() {
        // Reads then clears the volatile slot so the same kick is not rebuilt on the next frame.
        KickData kickData = mQueuedKick;
        mQueuedKick = null;
        boolean switchView = false;
        // Removed from the draw list before disposal so the renderer does not draw freed meshes.
        if (mTrajectoryObjects != null) {
            mGradientObjects.removeAll(mTrajectoryObjects);
            for (Visual object : mTrajectoryObjects) {
                object.dispose();
            }
            mTrajectoryObjects = null;
        } else if (mViewSwitch) {
            switchView = true;
        }
        mTrajectoryObjects = buildTrajectory(kickData, false);
        // Shifts every new mesh 10 units toward -x; the ball placements and the animation apply
        // the same -10 offset.
        for (Visual object : mTrajectoryObjects) {
            float[] matrix = object.getMatrix();
            matrix = VectorMath.translate(matrix, -10, 0, 0);
            object.setMatrix(matrix);
        }
        // Ball centre goes 0.25 above the farthest point, shifted by -10 like the meshes.
        if (mTrajectoryBall != null) {
            mTrajectoryBall.setMatrix(VectorMath.translate(VectorMath.identity(), mEndPoint[0] - 10f, mEndPoint[1] + 0.25f, mEndPoint[2]));
        }
        // A non-zero second distance means the second kick's meshes and end ball already exist,
        // which the else branch relies on.
        if (mSecondMaxDistance != 0) {
            if (mSecondMaxDistance > mMaxDistance) {
                // The longer path stays at 20 units and this shorter one shrinks: first 30, second
                // 40 gives 0.75, and a farthest point 18 units out is drawn at 18 × 0.75 − 10 =
                // 3.5, so both paths keep their common start.
                float scale = mMaxDistance / mSecondMaxDistance;
                mScaleFactor1 = scale;
                mScaleFactor2 = 1;
                for (Visual object : mTrajectoryObjects) {
                    object.setMatrix(VectorMath.scaleMatrix(object.getMatrix(), scale, scale, scale));
                }
                mTrajectoryBall.setMatrix(VectorMath.translate(VectorMath.identity(), mEndPoint[0] * scale - 10f, mEndPoint[1] * scale + 0.25f, mEndPoint[2] * scale));
            } else {
                // Otherwise the second path shrinks by second/first; equal distances give 1 and
                // leave its size unchanged.
                float scale = mSecondMaxDistance / mMaxDistance;
                mScaleFactor1 = 1;
                mScaleFactor2 = scale;
                for (Visual object : mSecondTrajectory) {
                    object.setMatrix(VectorMath.scaleMatrix(VectorMath.translate(VectorMath.identity(), -10, 0, 0), scale, scale, scale));
                }
                // Height is clamped at 0 before the radius is added, so this placement keeps the
                // end ball from starting below the ground.
                mEndBall.setMatrix(VectorMath.translate(VectorMath.identity(), mSecondEndPoint[0] * scale - 10f, Math.max(mSecondEndPoint[1] * scale, 0) + 0.25f, mSecondEndPoint[2] * scale));
            }
        }
        // Adds the new meshes to the list drawn with renderAll.
        mGradientObjects.addAll(mTrajectoryObjects);
        if (switchView) {
            applyViewPreset(0);
        }
    }

    /**
     * Counterpart for the comparison kick: rebuilds its meshes, shifts them by -10, creates the
     * end ball on first use and applies the same relative scaling, here checking whether a first
     * kick exists.
     */
    private void applySecondKick() {
        KickData kickData = mQueuedSecondKick;
        mQueuedSecondKick = null;
        // Old second-kick meshes leave the draw list before they are disposed.
        if (mSecondTrajectory != null) {
            mGradientObjects.removeAll(mSecondTrajectory);
            for (Visual object : mSecondTrajectory) {
                object.dispose();
            }
            mSecondTrajectory = null;
        }
        mSecondTrajectory = buildTrajectory(kickData, true);
        for (Visual object : mSecondTrajectory) {
            float[] matrix = object.getMatrix();
            matrix = VectorMath.translate(matrix, -10, 0, 0);
            object.setMatrix(matrix);
        }
        // Made once and added to mAllObjects; later second kicks only move it.
        if (mEndBall == null) {
            mEndBall = createSphere(0.25f, 20, 20);
            mAllObjects.add(mEndBall);
        }
        // Unscaled placement first; the block below replaces it when a first kick is present.
        mEndBall.setMatrix(VectorMath.translate(VectorMath.identity(), mSecondEndPoint[0] - 10f, Math.max(mSecondEndPoint[1], 0) + 0.25f, mSecondEndPoint[2]));
        // A non-zero first distance means the first kick's meshes and ball exist for both scaling
        // branches to use.
        if (mMaxDistance != 0) {
            if (mSecondMaxDistance > mMaxDistance) {
                float scale = mMaxDistance / mSecondMaxDistance;
                mScaleFactor1 = scale;
                mScaleFactor2 = 1;
                for (Visual arc : mTrajectoryObjects) {
                    arc.setMatrix(VectorMath.scaleMatrix(VectorMath.translate(VectorMath.identity(), -10, 0, 0), scale, scale, scale));
                }
                mTrajectoryBall.setMatrix(VectorMath.translate(VectorMath.identity(), mEndPoint[0] * scale - 10f, mEndPoint[1] * scale + 0.25f, mEndPoint[2] * scale));
            } else {
                float scale = mSecondMaxDistance / mMaxDistance;
                mScaleFactor1 = 1;
                mScaleFactor2 = scale;
                for (Visual object : mSecondTrajectory) {
                    object.setMatrix(VectorMath.scaleMatrix(object.getMatrix(), scale, scale, scale));
                }
                mEndBall.setMatrix(VectorMath.translate(VectorMath.identity(), mSecondEndPoint[0] * scale - 10f, Math.max(mSecondEndPoint[1] * scale, 0) + 0.25f, mSecondEndPoint[2] * scale));
            }
        }
        // The second kick's meshes join the renderAll list alongside the first kick's.
        mGradientObjects.addAll(mSecondTrajectory);
    }
}
