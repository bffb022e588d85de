/*
 * Uploads a modelView mat4 that update builds as the renderer's view matrix times the visual's
 * matrix, or as identity when the renderer has no matrices. Unlike LightingModel, it leaves out
 * the model matrix.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;

public class ModelViewUniform extends ShaderUniform
{
    private float[] modelViewMatrix;

    public ModelViewUniform()
    {
        super("modelView");
        enabled = true;
    }

    @Override
    public void apply(Shader shader)
    {
        // update must run before this, because the matrix field is assigned only there.
        GLES20.glUniformMatrix4fv(getLocation(shader), 1, false, modelViewMatrix, 0);
    }

    @Override
    public void update(Visual visual, VisualRenderer renderer)
    {
        MatrixSet matrices = renderer.getMatrices();

        if (matrices != null)
        {
            modelViewMatrix = VectorMath.multiplyMatrix(matrices.viewMatrix,
                    visual.getMatrix());
        }
        else
        {
            modelViewMatrix = VectorMath.identity();
        }
    }
}
