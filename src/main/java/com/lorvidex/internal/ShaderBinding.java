/*
 * Binds one texture asset to a fixed texture unit for the sampler uniform named texture_ plus the
 * unit number, so slot 2 looks up texture_2. Filtering defaults to linear and wrapping to
 * clamp-to-edge; the public fields can be changed before apply. apply activates the unit, binds
 * the texture, sets the four parameters and points the sampler at the unit. A null asset makes
 * apply do nothing.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;

public class ShaderBinding extends ShaderUniform
{
    private VisualAsset texture;
    private int unit;

    public int minFilter;
    public int magFilter;
    public int wrapS;
    public int wrapT;


    public ShaderBinding(VisualAsset tex, int slot)
    {
        super("texture_"+slot);
        texture = tex;
        unit = slot;

        minFilter = GLES20.GL_LINEAR;
        magFilter = GLES20.GL_LINEAR;
        wrapS = GLES20.GL_CLAMP_TO_EDGE;
        wrapT = GLES20.GL_CLAMP_TO_EDGE;
    }


    @Override
    public void apply(Shader shader)
    {
        if (texture != null)
        {
            //bind texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);

            //set modes
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);

            //set the uniform to the unit the texture is bound
            GLES20.glUniform1i(getLocation(shader), unit);
        }
    }
}
