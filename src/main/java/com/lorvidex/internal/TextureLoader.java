/*
 * Shader tied to the VFGLWhiteLightShader asset pair. It builds VisualMaterials for itself with
 * model-view and lighting uniforms, a directional light and a material as auxiliary uniforms, and
 * an optional texture binding.
 */
package com.lorvidex.internal;

public class TextureLoader extends Shader
{
    public TextureLoader()
    {
        super("VFGLWhiteLightShader");
    }

    public VisualMaterial createUniformGroup(ShaderBinding binding)
    {
        VisualMaterial Builder = new VisualMaterial(this);
        Builder.addUniform(new ModelViewUniform());
        Builder.addUniform(new LightingModel());
        Builder.addAuxUniform(new DirectionalLight());
        Builder.addAuxUniform(new MaterialUniform());

        if (binding != null)
        {
            Builder.addTexture(binding);
        }

        return Builder;
    }
}
