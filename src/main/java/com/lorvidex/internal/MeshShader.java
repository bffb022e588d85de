/*
 * Shader whose createMaterial builds a material with a LightingModel uniform and, when a binding
 * is given, that texture binding.
 */
package com.lorvidex.internal;

public class MeshShader extends Shader {
   public MeshShader() {
      super("VFGLMeshShader");
   }

   public VisualMaterial createMaterial(ShaderBinding binding) {
      VisualMaterial mat = new VisualMaterial(this);
      mat.addUniform(new LightingModel());
      if(binding != null) {
         mat.addTexture(binding);
      }

      return mat;
   }
}
