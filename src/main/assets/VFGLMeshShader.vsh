// Textured mesh: position through modelViewProjection, texture coordinate passed on.
uniform mat4 modelViewProjection;
attribute vec4 POSITION;
attribute vec2 TEXCOORD0;
varying vec2 vTexCoord;

void main()
{
    vTexCoord = TEXCOORD0;
    gl_Position = modelViewProjection * POSITION;
}
