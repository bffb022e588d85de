/*
 * Builds an OpenGL ES 2.0 program from a vertex source and a fragment source read from the app's
 * assets, named by the shader name plus .vsh and .fsh. load creates the program, compiles the
 * vertex stage and then the fragment stage, attaches both, binds attribute locations from
 * VertexSemantic and links. On a compile or link failure it deletes the GL objects it created,
 * resets programId to 0 and returns false. A static current field shared by all instances records
 * the bound program, so bind and unbind skip repeated glUseProgram calls. Every GL call here needs
 * a current context on the calling thread.
 */
package com.lorvidex.internal;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Shader
{
    private String shaderName;
    private int programId;

    private static Shader current = null;

    public Shader(String filename)
    {
        shaderName = filename;
    }

    // setup / create,bind attribs, and compile/link shader you declared
    public boolean load(Context context) throws IOException
    {
        // One-element arrays act as out-parameters so compileShader can hand back the shader
        // handles it creates.
        int[] vHandle = new int[1];
        int[] fHandle = new int[1];
        boolean retval = false;

        // create the shader program
        programId = GLES20.glCreateProgram();

        // compile the vertex shader from the file
        if (!compileShader(vHandle, GLES20.GL_VERTEX_SHADER, shaderName + ".vsh", context))
        {
            // compileShader already deletes a shader that fails to compile, so only the program is
            // left to delete here.
            Log.e("VFGLShader", "Failed to compile vertex shader");
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        // compile the fragment shader from the file
        else if (!compileShader(fHandle, GLES20.GL_FRAGMENT_SHADER, shaderName + ".fsh", context))
        {
            Log.e("VFGLShader", "Failed to compile fragment shader");
            // The vertex stage compiled, so its shader is deleted here along with the program.
            if (vHandle[0] != 0)
            {
                GLES20.glDeleteShader(vHandle[0]);
            }
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        else
        {
            // attach the shader objects
            GLES20.glAttachShader(programId, vHandle[0]);
            // Attribute bindings are set after attaching and before glLinkProgram, because they
            // take effect only when the program is linked.
            GLES20.glAttachShader(programId, fHandle[0]);

            //bind attrib locations before linking
            bindAttribLocations();

            // link the program
            if (linkProgram(programId))
            {
                // release the compiled shader objects
                if (vHandle[0] != 0)
                {
                    // Deleting after a successful link only marks the shaders; the linked program
                    // keeps working and GL frees them when the program is deleted.
                    GLES20.glDeleteShader(vHandle[0]);
                }
                if (fHandle[0] != 0)
                {
                    GLES20.glDeleteShader(fHandle[0]);
                }

                Log.d("VFGLShader", "Loaded Shader: " + programId);

                // everything worked out
                retval = true;
            }
            else
            {
                Log.e("VFGLShader", "Failed to link shader program: " + programId);
                if (vHandle[0] != 0)
                {
                    GLES20.glDeleteShader(vHandle[0]);
                    vHandle[0] = 0;
                }
                if (fHandle[0] != 0)
                {
                    GLES20.glDeleteShader(fHandle[0]);
                    fHandle[0] = 0;
                }
                if (programId != 0)
                {
                    GLES20.glDeleteProgram(programId);
                    programId = 0;
                }
            }
        }

        return retval;
    }

    // convenience bind
    public void bind()
    {
        // Skips glUseProgram when this shader is already recorded as current. The record is
        // static, so a glUseProgram call made outside this class is not reflected in it.
        if (this != current)
        {
            GLES20.glUseProgram(programId);
            current = this;
        }
    }

    // convenience unbind
    public void unbind()
    {
        // Unbinds only when this instance is current, so calling it on a shader that is not in use
        // leaves the active program alone.
        if (this == current)
        {
            GLES20.glUseProgram(0);
            current = null;
        }
    }

    public int getProgramId()
    {
        return programId;
    }

    public void dispose()
    {
        if (current == this)
        {
            current = null;
        }
        unbind();
        // After a failed load programId is 0, and GL ignores deletion of program 0.
        GLES20.glDeleteProgram(programId);
    }

    // called after program creation, before linking
    private void bindAttribLocations()
    {
        // This is where you bind all your attribute locations.
        for (VertexSemantic s : VertexSemantic.values())
        {
            // Each VertexSemantic uses its ordinal as its attribute index: the first constant is
            // bound to location 0, the second to 1, and so on.
            GLES20.glBindAttribLocation(programId, s.ordinal(), s.getName());
        }
    }


    private boolean linkProgram(int prog)
    {
        boolean retval = false;
        int[] logLength = new int[1];
        int[] status = new int[1];

        // Link program.
        GLES20.glLinkProgram(prog);

        // Get the info log length.
        GLES20.glGetProgramiv(prog, GLES20.GL_INFO_LOG_LENGTH, logLength, 0);

        // Print link info
        if (logLength[0] > 0)
        {
            // The info log is logged whenever it is non-empty, including after a successful link.
            Log.d("VFGLShader", "Shader Program link log:\n" + GLES20.glGetProgramInfoLog(prog));
        }

        // Get the link status.
        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
        // A nonzero GL_LINK_STATUS means the link succeeded; any other value leaves retval false.
        if (status[0] != 0)
        {
            retval = true;
        }

        return retval;
    }


    private boolean compileShader(int[] handle, int shaderType, String filename, Context context) throws IOException
    {
        String src;

        // Reads the whole asset as UTF-8 text into a buffer sized by available(). An IOException
        // from open or read propagates to load's caller.
        InputStream is = context.getAssets().open(filename);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        src = new String(buffer, "UTF-8");

        // Empty source returns false without creating a shader, leaving handle[0] unchanged.
        if (src.length() == 0)
        {
            Log.e("VFGLShader", "Failed to load vertex shader");
        }
        else
        {
            // Create a shader object, load the shader source, and compile the shader.
            handle[0] = GLES20.glCreateShader(shaderType);
            GLES20.glShaderSource(handle[0], src);
            GLES20.glCompileShader(handle[0]);
            // Print compile info
            int[] logLength = new int[1];
            GLES20.glGetShaderiv(handle[0], GLES20.GL_INFO_LOG_LENGTH, logLength, 0);
            if (logLength[0] > 0)
            {
                Log.d("VFGLShader", "Shader compile log:\n" + GLES20.glGetShaderInfoLog(handle[0]));
            }

            // Verify the compile status.
            int[] status = new int[1];

            GLES20.glGetShaderiv(handle[0], GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0)
            {
                //compile failed
                GLES20.glDeleteShader(handle[0]);
            }
            else
            {
                return true;
            }
        }
        return false;
    }

}
