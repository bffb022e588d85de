/*
 * Describes one indexed draw: a vertex layout, vertex and index GLBuffers, a start index, and a
 * triangle count that setIndexScale can shrink or grow. release disposes both buffers, so the mesh
 * takes ownership of them.
 */
package com.lorvidex.internal;

import android.util.Log;

public class GLMesh {
   static long livingCount;
   private float indexScale;
   private VertexLayout layout;
   private GLBuffer vertexBuffer;
   private GLBuffer indexBuffer;
   private int startIndex;
   private int triangleCount;

   private GLMesh() {
      this.indexScale = 1.0F;
      ++livingCount;
      Log.d("VFGLMesh", "Living Count : " + livingCount);
   }

   public GLMesh(VertexLayout _layout, GLBuffer _vertexBuffer, GLBuffer _indexBuffer, int _triangleCount, int _startIndex) {
      this();
      this.layout = _layout;
      this.vertexBuffer = _vertexBuffer;
      this.indexBuffer = _indexBuffer;
      this.triangleCount = _triangleCount;
      this.startIndex = _startIndex;
   }

   public GLBuffer getIndexBuffer() {
      return this.indexBuffer;
   }

   public VertexLayout getLayout() {
      return this.layout;
   }

   public int getStartIndex() {
      return this.startIndex;
   }

   public int getTriangleCount() {
      // The scaled count truncates toward zero: 100 triangles at scale 0.5 gives 50, and 7 at 0.5
      // gives 3.
      return (int)((float)this.triangleCount * this.indexScale);
   }

   public GLBuffer getVertexBuffer() {
      return this.vertexBuffer;
   }

   public void release() {
      this.vertexBuffer.dispose();
      this.indexBuffer.dispose();
      --livingCount;
   }

   public void setIndexScale(float indexScale) {
      this.indexScale = indexScale;
   }
}
