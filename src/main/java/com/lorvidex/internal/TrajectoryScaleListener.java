/*
 * Turns pinch gestures into camera zoom on the TrajectoryTextureView's renderer; a scale factor of
 * 2 calls zoomBy(0.5).
 */
package com.lorvidex.internal;

import android.view.ScaleGestureDetector;

import com.lorvidex.smartball.views.trajectory.TrajectoryTextureView;

public class TrajectoryScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
   final TrajectoryTextureView view;

   private TrajectoryScaleListener(TrajectoryTextureView view) {
      this.view = view;
   }

   public TrajectoryScaleListener(TrajectoryTextureView view, Object x1) {
      this(view);
   }

   @Override
   public boolean onScale(ScaleGestureDetector detector) {
      // pinching out zooms in, so the camera gets the inverse factor
      TrajectoryTextureView.getRenderer(view).zoomBy(1.0f / detector.getScaleFactor());
      // Returning true marks the event handled, so the detector measures the next factor from this
      // point instead of accumulating.
      return true;
   }
}
