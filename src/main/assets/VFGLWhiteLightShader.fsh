// Lit mesh: one white directional light, ambient + diffuse + specular by the material factors.
precision mediump float;

struct DirectionalLight {
    vec3 direction;
    vec3 eyePos;
    vec4 ambientColor;
    vec4 diffuseColor;
    vec4 specularColor;
};

struct MaterialUniform {
    vec4 ambientFactor;
    vec4 diffuseFactor;
    vec4 specularFactor;
    float shininess;
};

uniform DirectionalLight directionalLight;
uniform MaterialUniform materialUniform;
varying vec3 vPosition;
varying vec3 vNormal;

void main()
{
    vec3 n = normalize(vNormal);
    vec3 l = normalize(directionalLight.direction);
    vec3 v = normalize(directionalLight.eyePos - vPosition);
    float diffuse = max(dot(n, l), 0.0);
    float specular = 0.0;
    if (diffuse > 0.0) {
        specular = pow(max(dot(reflect(-l, n), v), 0.0), max(materialUniform.shininess, 1.0));
    }
    vec4 color = directionalLight.ambientColor * materialUniform.ambientFactor
            + directionalLight.diffuseColor * materialUniform.diffuseFactor * diffuse
            + directionalLight.specularColor * materialUniform.specularFactor * specular;
    gl_FragColor = vec4(color.rgb, materialUniform.diffuseFactor.a);
}
