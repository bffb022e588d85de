/*
 * Uniform group for a material struct with four members: ambient, diffuse and specular as vec4
 * colours and shininess as a float. update copies those values from the visual, or zeros when the
 * visual is null, and apply uploads them. Each member's location is looked up per index and cached
 * in uniformLocations, rather than in the single location the base class keeps.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;

public class MaterialUniform extends ShaderUniform
{
    private String[] uniformNames = {
            "materialUniform.ambientFactor",
            "materialUniform.diffuseFactor",
            "materialUniform.specularFactor",
            "materialUniform.shininess"
    };
    private int[] uniformLocations = {0, 0, 0, 0};

    float[] ambient;
    float[] diffuse;
    float[] specular;
    float shininess;

    public MaterialUniform()
    {
        super("materialUniform");
        enabled = true;
    }

    /**
     * Queries GL only while the cached value is 0 or less, so a positive location found once is
     * reused. index must be 0 to 3 to match uniformNames.
     */
    public int getCachedLocation(final Shader shader, int index)
    {
        if (uniformLocations[index] <= 0)
        {
            uniformLocations[index] = GLES20.glGetUniformLocation(shader.getProgramId(), uniformNames[index]);
        }
        return uniformLocations[index];
    }

    @Override
    public void apply(Shader shader)
    {
        // Index order must match uniformNames: 0 ambient, 1 diffuse, 2 specular, 3 shininess.
        GLES20.glUniform4fv(getCachedLocation(shader, 0), 1, ambient, 0);
        GLES20.glUniform4fv(getCachedLocation(shader, 1), 1, diffuse, 0);
        GLES20.glUniform4fv(getCachedLocation(shader, 2), 1, specular, 0);
        GLES20.glUniform1f(getCachedLocation(shader, 3), shininess);
    }

    @Override
    public void update(Visual visual, VisualRenderer renderer)
    {

        if (visual != null)
        {
            // Stores the visual's arrays themselves, so later changes to those arrays show up at
            // the next apply without another update.
            ambient = visual.ambientColor;
            diffuse = visual.diffuseColor;
            specular = visual.specularColor;
            shininess = visual.shininess;
        }
        else
        {
            ambient = new float[] { 0, 0, 0,0 };
            diffuse = new float[] { 0, 0, 0,0 };
            specular = new float[] { 0, 0, 0,0 };
            shininess = 0;
        }
    }

}
