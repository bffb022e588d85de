// Textured mesh: the colour (and alpha) of texture_0.
precision mediump float;
uniform sampler2D texture_0;
varying vec2 vTexCoord;

void main()
{
    gl_FragColor = texture2D(texture_0, vTexCoord);
}
