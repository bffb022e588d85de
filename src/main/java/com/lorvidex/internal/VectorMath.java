/*
 * Static helpers for 3-vectors and for 4x4 matrices stored as 16 floats in column-major order
 * (element col*4+row), the layout GLES20 expects. Every helper that returns an array builds a new
 * one and leaves its inputs untouched, so callers must use the returned value. Angles are in
 * radians, apart from the input to toRadians.
 */
package com.lorvidex.internal;

public class VectorMath {
   public static float PI = 3.1415927f;

   public static float toRadians(float angdeg) {
      // Multiplies by pi/180, so 90 degrees gives about 1.5707964.
      return 0.017453292f * angdeg;
   }

   public static float[] add(float[] a, float[] b) {
      return new float[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
   }

   public static float[] negate(float[] a) {
      return new float[]{-a[0], -a[1], -a[2]};
   }

   public static float[] normalize(float[] vector) {
      // lengthSqr first holds the length and then its reciprocal: (3,4,0) gives 5, then 0.2, then
      // (0.6,0.8,0). A zero vector yields Infinity and then NaN components.
      float lengthSqr = (float)Math.sqrt((double)(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]));
      lengthSqr = 1.0f / lengthSqr;
      return new float[]{vector[0] * lengthSqr, vector[1] * lengthSqr, vector[2] * lengthSqr};
   }

   public static float[] cross(float[] a, float[] b) {
      return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
   }

   public static float dot(float[] a, float[] b) {
      return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
   }

   public static float[] scaleVector(float[] a, float scaleBy) {
      return new float[]{a[0] * scaleBy, a[1] * scaleBy, a[2] * scaleBy};
   }

   public static float[] identity() {
      // Ones at 0, 5, 10 and 15 form the diagonal; every other element stays 0 from array
      // creation.
      float[] mat = new float[16];
      mat[15] = 1.0f;
      mat[10] = 1.0f;
      mat[5] = 1.0f;
      mat[0] = 1.0f;
      return mat;
   }

   public static float[] multiplyMatrix(float[] a, float[] b) {
      // Computes a times b: c[col*4+row] is the dot of a row of a with a column of b, so applying
      // c to a vector applies b first, then a.
      float[] c = new float[16];
      c[0] = a[0] * b[0] + a[4] * b[1] + a[8] * b[2] + a[12] * b[3];
      c[4] = a[0] * b[4] + a[4] * b[5] + a[8] * b[6] + a[12] * b[7];
      c[8] = a[0] * b[8] + a[4] * b[9] + a[8] * b[10] + a[12] * b[11];
      c[12] = a[0] * b[12] + a[4] * b[13] + a[8] * b[14] + a[12] * b[15];
      c[1] = a[1] * b[0] + a[5] * b[1] + a[9] * b[2] + a[13] * b[3];
      c[5] = a[1] * b[4] + a[5] * b[5] + a[9] * b[6] + a[13] * b[7];
      c[9] = a[1] * b[8] + a[5] * b[9] + a[9] * b[10] + a[13] * b[11];
      c[13] = a[1] * b[12] + a[5] * b[13] + a[9] * b[14] + a[13] * b[15];
      c[2] = a[2] * b[0] + a[6] * b[1] + a[10] * b[2] + a[14] * b[3];
      c[6] = a[2] * b[4] + a[6] * b[5] + a[10] * b[6] + a[14] * b[7];
      c[10] = a[2] * b[8] + a[6] * b[9] + a[10] * b[10] + a[14] * b[11];
      c[14] = a[2] * b[12] + a[6] * b[13] + a[10] * b[14] + a[14] * b[15];
      c[3] = a[3] * b[0] + a[7] * b[1] + a[11] * b[2] + a[15] * b[3];
      c[7] = a[3] * b[4] + a[7] * b[5] + a[11] * b[6] + a[15] * b[7];
      c[11] = a[3] * b[8] + a[7] * b[9] + a[11] * b[10] + a[15] * b[11];
      c[15] = a[3] * b[12] + a[7] * b[13] + a[11] * b[14] + a[15] * b[15];
      return c;
   }

   public static float[] translate(float[] matrix, float x, float y, float z) {
      // Returns matrix times a translation, so only elements 12 to 14 change; identity translated
      // by (1,2,3) gets 1, 2 and 3 there.
      return new float[]{matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5], matrix[6], matrix[7], matrix[8], matrix[9], matrix[10], matrix[11], matrix[4] * y + matrix[0] * x + matrix[8] * z + matrix[12], matrix[5] * y + matrix[1] * x + matrix[9] * z + matrix[13], matrix[6] * y + matrix[2] * x + matrix[10] * z + matrix[14], matrix[15]};
   }

   public static float[] scaleMatrix(float[] matrix, float x, float y, float z) {
      // Returns matrix times a scale: columns 0, 1 and 2 are multiplied by x, y and z, and the
      // translation column is kept.
      return new float[]{matrix[0] * x, matrix[1] * x, matrix[2] * x, matrix[3] * x, matrix[4] * y, matrix[5] * y, matrix[6] * y, matrix[7] * y, matrix[8] * z, matrix[9] * z, matrix[10] * z, matrix[11] * z, matrix[12], matrix[13], matrix[14], matrix[15]};
   }

   public static float[] perspective(float fov, float aspectRatio, float nearPlane, float farPlane) {
      // fov is the full vertical angle in radians and yScale is the cotangent of half of it, so
      // pi/2 gives 1; an aspect ratio of 2 then puts 0.5 in element 0.
      float yScale = (float)(1.0 / Math.tan((double)(fov / 2.0f)));
      float[] projMatrix = new float[16];
      projMatrix[0] = yScale / aspectRatio;
      projMatrix[5] = yScale;
      // These entries map view depth between nearPlane and farPlane into clip space with w = -z;
      // equal planes would divide by zero.
      projMatrix[10] = (farPlane + nearPlane) / (nearPlane - farPlane);
      projMatrix[11] = -1.0f;
      projMatrix[14] = 2.0f * farPlane * nearPlane / (nearPlane - farPlane);
      return projMatrix;
   }

   public static float[] lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
      float[] eye = new float[]{eyeX, eyeY, eyeZ};
      float[] center = new float[]{centerX, centerY, centerZ};
      float[] up = new float[]{upX, upY, upZ};
      // nz points from center toward eye, nx = up x nz and ny = nz x nx; up must not be parallel
      // to that line, or nx becomes NaN.
      float[] nz = normalize(add(eye, negate(center)));
      float[] nx = normalize(cross(up, nz));
      float[] ny = cross(nz, nx);
      // The basis vectors fill the rows of the rotation part, and the last column moves the eye to
      // the origin. Eye (0,0,5), center at the origin and up (0,1,0) give an identity rotation
      // with translation (0,0,-5).
      return new float[]{nx[0], ny[0], nz[0], 0.0f, nx[1], ny[1], nz[1], 0.0f, nx[2], ny[2], nz[2], 0.0f, dot(negate(nx), eye), dot(negate(ny), eye), dot(negate(nz), eye), 1.0f};
   }

   public static float[] rotationMatrix(float angle, float x, float y, float z) {
      // Axis-angle rotation about the normalized axis: pi/2 about (0,0,1) sends x to y. A zero
      // axis gives NaN.
      float[] n = normalize(new float[]{x, y, z});
      float c = (float)Math.cos((double)angle);
      float t = 1.0f - c;
      float s = (float)Math.sin((double)angle);
      float[] rot = new float[16];
      rot[0] = n[0] * t * n[0] + c;
      rot[1] = n[0] * t * n[1] + s * n[2];
      rot[2] = n[0] * t * n[2] - s * n[1];
      rot[3] = 0.0f;
      rot[4] = n[0] * t * n[1] - s * n[2];
      rot[5] = n[1] * t * n[1] + c;
      rot[6] = n[1] * t * n[2] + s * n[0];
      rot[7] = 0.0f;
      rot[8] = n[0] * t * n[2] + s * n[1];
      rot[9] = n[1] * t * n[2] - s * n[0];
      rot[10] = n[2] * (t * n[2]) + c;
      rot[11] = 0.0f;
      rot[14] = 0.0f;
      rot[13] = 0.0f;
      rot[12] = 0.0f;
      rot[15] = 1.0f;
      return rot;
   }

   public static float[] rotate(float[] matrix, float a, float x, float y, float z) {
      // Post-multiplies, so the rotation applies in the matrix's local frame.
      return multiplyMatrix(matrix, rotationMatrix(a, x, y, z));
   }
}
