/*
 * One drawable object: a GLMesh, a VisualMaterial, a model matrix, an optional asset whose texture
 * is bound into the material, and public color and shininess fields that start at zero. setMesh
 * and setAsset release whatever they replace, and dispose releases the bindings, mesh and asset.
 * The material must be set before setAsset, load or dispose, since each calls it without a null
 * check.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

public class Visual {
   static long livingCount;
   public float[] ambientColor;
   public float[] diffuseColor;
   private VisualAsset asset;
   private GLMesh mesh;
   private float[] matrix;
   private VisualMaterial material;
   private String name;
   public float shininess;
   public float[] specularColor;

   public Visual() {
      this.matrix = VectorMath.identity();
      this.ambientColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
      this.diffuseColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
      this.specularColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
      this.shininess = 0.0F;
      ++livingCount;
      Log.d("VFVisual", "Living Count : " + livingCount);
   }

   public void dispose() {
      --livingCount;
      this.material.releaseBindings();
      if(this.mesh != null) {
         this.mesh.release();
         this.mesh = null;
      }

      if(this.asset != null) {
         this.asset.release();
         this.asset = null;
      }

   }

   public GLMesh getMesh() {
      return this.mesh;
   }

   public VisualMaterial getMaterial() {
      return this.material;
   }

   public float[] getMatrix() {
      // Returns the stored array itself, so edits to it change this visual's matrix.
      return this.matrix;
   }

   public void load(Context ctx) {
      // Uses the name from setName, which must run first.
      VisualAsset desiredAsset = VisualAsset.load(ctx, this.name);
      this.setAsset(desiredAsset);
   }

   public void setAsset(VisualAsset asset) {
      this.material.releaseBindings();
      if(this.asset != null) {
         this.asset.release();
      }

      this.asset = asset;
      if(this.asset != null) {
         // The old bindings are cleared first, so the material ends up holding only this asset's
         // binding.
         this.material.addTexture(new ShaderBinding(asset, 0));
      }

      GLES20.glFlush();
   }

   public void setMaterial(VisualMaterial _mat) {
      this.material = _mat;
   }

   public void setMatrix(float[] _matrix) {
      this.matrix = _matrix;
   }

   public void setMesh(GLMesh _mesh) {
      if(this.mesh != null) {
         this.mesh.release();
         this.mesh = null;
      }

      this.mesh = _mesh;
   }

   public void setName(String _name) {
      this.name = _name;
   }
}
