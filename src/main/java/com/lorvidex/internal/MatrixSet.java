/*
 * Model, view and projection matrices, each starting as its own 4x4 identity.
 */
package com.lorvidex.internal;

public class MatrixSet {
   public float[] modelMatrix = VectorMath.identity();
   public float[] viewMatrix = VectorMath.identity();
   public float[] projectionMatrix = VectorMath.identity();
}
