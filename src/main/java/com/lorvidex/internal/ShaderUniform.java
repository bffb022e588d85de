package com.lorvidex.internal;

import android.opengl.GLES20;

/**
 * Base for per-draw uniform values. Subclasses override update to compute values and apply to
 * upload them.
 */
public class ShaderUniform
{
    private String name;
    private int location;

    /**
     * Defaults to false, so a subclass must set it or VisualMaterial.prepare skips it.
     */
    protected boolean enabled;

    public ShaderUniform(String key)
    {
        name = key;
        location = 0;
    }

    // compute uniform values for the visual
    public void update(Visual visual, VisualRenderer renderer)
    {

    }

    //bind uniform values (after the program has bound)
    public void apply(Shader shader)
    {

    }

    public int getLocation(Shader shader)
    {
        // The location is cached only once a lookup returns a positive value. A result of 0 or -1
        // is looked up again on every call.
        if (location <= 0)
        {
            location = GLES20.glGetUniformLocation(shader.getProgramId(), name);
        }
        return location;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
