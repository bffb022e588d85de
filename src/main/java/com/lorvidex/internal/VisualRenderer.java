/*
 * Draws a list of Visuals in list order, with blending, depth testing and culling enabled around
 * the loop and disabled after it. For each visual it binds the mesh buffers, enables the layout,
 * has the material prepare and apply, draws the indexed triangles and then unbinds. Lights read
 * the MatrixSet through getMatrices, and it stays null until setMatrices is called. render and
 * renderAll run identical steps.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;

public class VisualRenderer {
   private MatrixSet matrices;

   public void render(ArrayList<Visual> visuals) {
      // alpha blending, depth test and face culling
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      GLES20.glEnable(GLES20.GL_CULL_FACE);

      for(Visual visual : visuals) {
         // glGetError returns and clears one pending flag, so an error left by earlier GL work
         // shows up here rather than after this visual's draw.
         int errorcode1 = GLES20.glGetError();
         if(errorcode1 != GLES20.GL_NO_ERROR) {
            Log.d("OGL Error VisualStart", "Error in frame. glError: " + errorcode1);
         }

         GLMesh mesh = visual.getMesh();
         // Each visual needs a mesh and a material, since both are used without checks; the vertex
         // buffer is bound before enable so the attribute pointers refer to it.
         mesh.getVertexBuffer().bind();
         mesh.getIndexBuffer().bind();
         mesh.getLayout().enable();
         VisualMaterial material = visual.getMaterial();
         material.prepare(visual, this);
         material.apply(this);
         int errorcode2 = GLES20.glGetError();
         if(errorcode2 != GLES20.GL_NO_ERROR) {
            Log.d("OpenGL Error PreDraw", "Error in frame. glError: " + errorcode2);
         }

         // repeat the texture in both directions
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
         // Three unsigned-short indices are drawn per triangle, and the last argument is a byte
         // offset: 50 triangles from startIndex 10 draw 150 indices starting 40 bytes in.
         GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getTriangleCount() * 3, GLES20.GL_UNSIGNED_SHORT, mesh.getStartIndex() * 4);
         int errorcode3 = GLES20.glGetError();
         if(errorcode3 != GLES20.GL_NO_ERROR) {
            Log.d("OpenGL Error PostDraw", "Error in frame. glError: " + errorcode3);
         }

         // Disabling the attributes and unbinding the buffers lets the next visual start without
         // this mesh's state.
         mesh.getLayout().disable();
         mesh.getVertexBuffer().unbind();
         mesh.getIndexBuffer().unbind();
      }

      // This state is switched off after the loop even when the list is empty.
      GLES20.glDisable(GLES20.GL_BLEND);
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDisable(GLES20.GL_CULL_FACE);
   }

   public void renderAll(ArrayList<Visual> visuals) {
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      GLES20.glEnable(GLES20.GL_CULL_FACE);

      for(Visual visual : visuals) {
         int errorcode1 = GLES20.glGetError();
         if(errorcode1 != GLES20.GL_NO_ERROR) {
            Log.d("OGL Error VisualStart", "Error in frame. glError: " + errorcode1);
         }

         GLMesh mesh = visual.getMesh();
         mesh.getVertexBuffer().bind();
         mesh.getIndexBuffer().bind();
         mesh.getLayout().enable();
         VisualMaterial material = visual.getMaterial();
         material.prepare(visual, this);
         material.apply(this);
         int errorcode2 = GLES20.glGetError();
         if(errorcode2 != GLES20.GL_NO_ERROR) {
            Log.d("OpenGL Error PreDraw", "Error in frame. glError: " + errorcode2);
         }

         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
         GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
         GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getTriangleCount() * 3, GLES20.GL_UNSIGNED_SHORT, mesh.getStartIndex() * 4);
         int errorcode3 = GLES20.glGetError();
         if(errorcode3 != GLES20.GL_NO_ERROR) {
            Log.d("OpenGL Error PostDraw", "Error in frame. glError: " + errorcode3);
         }

         mesh.getLayout().disable();
         mesh.getVertexBuffer().unbind();
         mesh.getIndexBuffer().unbind();
      }

      GLES20.glDisable(GLES20.GL_BLEND);
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDisable(GLES20.GL_CULL_FACE);
   }

   public MatrixSet getMatrices() {
      return this.matrices;
   }

   public void setAlpha(float alpha) {
   }

   public void setMatrices(MatrixSet matrices) {
      // Stores the reference, so later edits to the MatrixSet are seen by DirectionalLight.update.
      this.matrices = matrices;
   }
}
