package com.lorvidex.internal;

import java.util.ArrayList;

/**
 * Groups a shader with its uniforms and texture bindings. prepare computes the values, and apply
 * binds the program and uploads them.
 */
public class VisualMaterial
{
    private Shader program;
    private ArrayList<ShaderUniform> uniforms;
    private ArrayList<ShaderUniform> auxUniforms;
    private ArrayList<ShaderBinding> textures;

    /**
     * Leaves program and the lists null, so prepare, apply or any add call on such an instance
     * throws NullPointerException.
     */
    protected VisualMaterial()
    {

    }

    protected VisualMaterial(Shader shader)
    {
        program = shader;
        uniforms = new ArrayList<ShaderUniform>();
        auxUniforms = new ArrayList<ShaderUniform>();
        textures = new ArrayList<ShaderBinding>();
    }

    /**
     * Aux uniforms are updated before the main ones. Disabled uniforms are skipped here, but apply
     * still uploads their last values.
     */
    public void prepare(Visual entity, VisualRenderer renderer)
    {
        //all uniforms should have a reference to their own values, and should only be set under certain conditions... therefore we only update them.
        for (ShaderUniform u : auxUniforms)
        {
            if (u.isEnabled())
            {
                u.update(entity, renderer);
            }
        }
        for (ShaderUniform u : uniforms)
        {
            if (u.isEnabled())
            {
                u.update(entity, renderer);
            }
        }
    }

    public void apply(VisualRenderer renderer)
    {
        // The program is bound first because glUniform calls act on the current program.
        program.bind();

        for (ShaderUniform u : uniforms)
        {
            u.apply(program);
        }
        for (ShaderUniform u : auxUniforms)
        {
            u.apply(program);
        }
        // Textures are applied last, each on its own unit.
        for (ShaderBinding u : textures)
        {
            u.apply(program);
        }
    }

    public void addAuxUniform(ShaderUniform u)
    {
        auxUniforms.add(u);
    }

    public void addUniform(ShaderUniform u)
    {
        uniforms.add(u);
    }

    public void addTexture(ShaderBinding t)
    {
        textures.add(t);
    }

    public void releaseBindings()
    {
        textures.clear();
    }
}
