// Lit mesh: eye-space position and normal for the fragment shader's directional light.
uniform mat4 modelView;
uniform mat4 modelViewProjection;
attribute vec4 POSITION;
attribute vec3 NORMAL;
varying vec3 vPosition;
varying vec3 vNormal;

void main()
{
    vPosition = vec3(modelView * POSITION);
    vNormal = normalize(vec3(modelView * vec4(NORMAL, 0.0)));
    gl_Position = modelViewProjection * POSITION;
}
