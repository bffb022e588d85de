/*
 * Holds one directional light's parameters and writes them into a shader as five uniforms. update
 * fills eyePos from the renderer's view matrix, and apply then sends direction, eye position and
 * the three colors. update must therefore run before the first apply, or eyePos is still null.
 * Uniform locations are looked up lazily by index and cached in a parallel array.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;

public class DirectionalLight extends ShaderUniform {
   float[] ambientColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
   private String[] uniformNames = new String[]{"directionalLight.direction", "directionalLight.eyePos", "directionalLight.ambientColor", "directionalLight.diffuseColor", "directionalLight.specularColor"};
   /**
    * Parallel to uniformNames: slot i caches the location of name i, and 0 means not yet looked
    * up.
    */
   private int[] uniformLocations = new int[]{0, 0, 0, 0, 0};
   float[] eyePos;
   float[] diffuseColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
   float[] direction = new float[]{0.0F, 0.9F, -0.1F};
   float[] specularColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};

   public DirectionalLight() {
      super("directionalLight");
      this.enabled = true;
   }

   public int getUniformLocation(Shader shader, int index) {
      // Only positive locations are kept, so a name the shader lacks (-1), or one at location 0,
      // is queried again on every call; once a slot is filled, the shader argument no longer
      // affects it.
      if(this.uniformLocations[index] <= 0) {
         this.uniformLocations[index] = GLES20.glGetUniformLocation(shader.getProgramId(), this.uniformNames[index]);
      }

      return this.uniformLocations[index];
   }

   @Override
   public void apply(Shader shader) {
      GLES20.glUniform3fv(this.getUniformLocation(shader, 0), 1, this.direction, 0);
      GLES20.glUniform3fv(this.getUniformLocation(shader, 1), 1, this.eyePos, 0);
      GLES20.glUniform4fv(this.getUniformLocation(shader, 2), 1, this.ambientColor, 0);
      GLES20.glUniform4fv(this.getUniformLocation(shader, 3), 1, this.diffuseColor, 0);
      GLES20.glUniform4fv(this.getUniformLocation(shader, 4), 1, this.specularColor, 0);
   }

   @Override
   public void update(Visual visual, VisualRenderer renderer) {
      MatrixSet ms = renderer.getMatrices();
      if(ms != null) {
         // Copies elements 3, 7 and 11 of the view matrix; with an identity view all three are 0.
         this.eyePos = new float[]{ms.viewMatrix[3], ms.viewMatrix[7], ms.viewMatrix[11]};
      } else {
         this.eyePos = new float[]{0.0F, 0.0F, 0.0F};
      }

   }
}
