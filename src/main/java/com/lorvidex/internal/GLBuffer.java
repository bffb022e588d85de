/*
 * Wraps one GL buffer object around a ByteBuffer. upload creates, binds and fills the GL buffer
 * the first time it is called, and bind and unbind attach the buffer to its target. dispose
 * unbinds, deletes and lowers the shared livingCount.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

public class GLBuffer {
   /**
    * Count of constructed instances minus disposed ones, logged on each construction.
    */
   static long livingCount;
   private int[] bufferId;
   private ByteBuffer data;
   private int target;
   private int usage;

   private GLBuffer() {
      this.bufferId = new int[]{0};
      ++livingCount;
      Log.d("VFGLBuffer", "Living Count : " + livingCount);
   }

   public GLBuffer(ByteBuffer _data, int _target, int _usage) {
      this();
      this.data = _data;
      this.target = _target;
      this.usage = _usage;
   }

   public void bind() {
      GLES20.glBindBuffer(this.target, this.bufferId[0]);
   }

   public void delete() {
      if(this.bufferId[0] != 0) {
         GLES20.glDeleteBuffers(1, this.bufferId, 0);
      }

      this.bufferId[0] = 0;
   }

   public void dispose() {
      this.unbind();
      this.delete();
      --livingCount;
   }

   public void unbind() {
      GLES20.glBindBuffer(this.target, 0);
   }

   public void upload() {
      if(this.bufferId[0] == 0) {
         GLES20.glGenBuffers(1, this.bufferId, 0);
         GLES20.glBindBuffer(this.target, this.bufferId[0]);
         // The whole capacity is sent, whatever the ByteBuffer's position or limit, and only once;
         // later changes to data are not sent unless delete runs first.
         GLES20.glBufferData(this.target, this.data.capacity(), this.data, this.usage);
      }

   }
}
