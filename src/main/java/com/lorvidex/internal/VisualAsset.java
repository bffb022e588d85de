/*
 * Holds one OpenGL 2D texture loaded from an image in the app's assets, along with its GL id and
 * asset path. load returns a new asset for a non-empty path, or null when loading fails.
 * loadFromAssets deletes any texture the instance already held, decodes the bitmap and uploads it
 * with linear filtering and repeat wrapping. It then restores the 2D texture binding that was
 * active before the call. release deletes the texture and clears the id.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

public class VisualAsset
{
    public int textureId;

    public String path;

    public VisualAsset()
    {
        textureId = 0;
        path = null;
    }

    public static VisualAsset load(Context context, String path)
    {
        VisualAsset retval = null;

        // An empty path yields null without touching GL; a null path throws NullPointerException
        // at length().
        if (path.length() >= 1)
        {
            VisualAsset newTex = new VisualAsset();

            if (newTex.loadFromAssets(context, path))
            {
                retval = newTex;
            }
        }

        return retval;
    }


    public boolean loadFromAssets(Context context, String filename)
    {
        boolean retval = true;
        // path is recorded before loading, so it holds the new name even when the load fails and
        // false is returned.
        path = filename;

        //release old texture
        if (textureId != 0)
        {
            // The texture held before is deleted first, so reloading an instance does not leave
            // the old GL texture alive.
            int[] ids = new int[1];
            ids[0] = textureId;

            GLES20.glDeleteTextures(1, ids, 0);
            textureId = 0;
        }

        //load bitmap
        Bitmap bmp = null;
        AssetManager manager = context.getAssets();

        // try-with-resources closes the stream. A missing asset returns false with textureId
        // already 0.
        try (InputStream stream = manager.open(filename))
        {
            bmp =  BitmapFactory.decodeStream(stream);
        }
        catch (IOException e)
        {
            //No file
            return false;
        }

        //get the previous texture binding

        int[] previousTextureBinding = new int[1];

        // Saving the current binding lets both branches below put it back before returning.
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, previousTextureBinding, 0);


        //new texture
        int[] texId = new int[1];
        GLES20.glGenTextures(1, texId, 0);
        textureId = texId[0];


        //bind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // glGenTextures yields 0 only when it cannot create a name. In that case the bitmap is
        // still recycled and false is returned.
        if (textureId != 0)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            // Set filtering
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

            //upload
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);


            // the bitmap is no longer needed once uploaded
            bmp.recycle();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTextureBinding[0]);
        }
        else
        {
            //failed to create texture
            bmp.recycle();
            retval = false;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTextureBinding[0]);
        }

        return retval;
    }

    /**
     * GL ignores deletion of id 0, so a second call deletes nothing.
     */
    public void release()
    {
        int[] ids = new int[1];
        ids[0] = textureId;

        GLES20.glDeleteTextures(1, ids, 0);

        textureId = 0;
    }
}
