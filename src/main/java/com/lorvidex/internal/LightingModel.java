/*
 * Supplies the modelViewProjection uniform. update multiplies the renderer's model and view
 * matrices and then the visual's own matrix; apply uploads the 16-float result as one
 * non-transposed mat4. When the renderer has no matrices, the identity matrix is uploaded instead.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;

public class LightingModel extends ShaderUniform
{
    private float[] modelViewProjectionMatrix;

    public LightingModel()
    {
        super("modelViewProjection");
        modelViewProjectionMatrix = new float[16];
        // enabled must be true, or VisualMaterial.prepare skips update for this uniform.
        enabled = true;
    }
    @Override
    public void apply(Shader shader)
    {
        GLES20.glUniformMatrix4fv(getLocation(shader), 1, false, modelViewProjectionMatrix, 0);
    }

    @Override
    public void update(Visual visual, VisualRenderer renderer)
    {
        MatrixSet matrices = renderer.getMatrices();

        if (matrices != null)
        {
            // Operands go in the order model, view, then the visual's matrix; matrix products do
            // not commute, so reordering changes the uploaded value.
            modelViewProjectionMatrix = VectorMath.multiplyMatrix(matrices.modelMatrix,
                    matrices.viewMatrix);
            modelViewProjectionMatrix = VectorMath.multiplyMatrix(modelViewProjectionMatrix,
                    visual.getMatrix());
        }
        else
        {
            modelViewProjectionMatrix = VectorMath.identity();
        }
    }
}
