/*
 * Describes one vertex attribute: its semantic, its component count and size, its GL component
 * type and its byte offset within a vertex. VertexLayout sets the offset afterwards.
 */
package com.lorvidex.internal;

public class VertexAttribute {
   private int componentBytes;
   private int componentCount;
   private int componentType = 0;
   private int offset;
   private VertexSemantic semantic;

   private VertexAttribute() {
   }

   public VertexAttribute(String _semantic, int _compBytes, int _compCount, String _compType) {
      this();
      // An unknown or null name leaves semantic null.
      this.semantic = VertexSemantic.fromName(_semantic);
      this.componentCount = _compCount;
      this.componentBytes = _compBytes;
      // Only "float" is recognized and maps to 5126, GLES20.GL_FLOAT; any other type string leaves
      // 0, and a null one throws.
      if(_compType.equals("float")) {
         this.componentType = 5126;
      }

   }

   public int getComponentBytes() {
      return this.componentBytes;
   }

   public int getComponentCount() {
      return this.componentCount;
   }

   public int getComponentType() {
      return this.componentType;
   }

   public int getOffset() {
      return this.offset;
   }

   public VertexSemantic getSemantic() {
      return this.semantic;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }
}
