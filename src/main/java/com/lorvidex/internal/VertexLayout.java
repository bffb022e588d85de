/*
 * Builds an interleaved vertex format by appending attributes in order, each placed at the running
 * byte stride. enable points each attribute at the currently bound array buffer, and disable turns
 * them off again, so the vertex buffer must be bound before enable.
 */
package com.lorvidex.internal;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Iterator;

public class VertexLayout {
   private ArrayList<VertexAttribute> attributes;
   private int stride;

   private VertexLayout() {
   }

   public VertexLayout(String _at_semantic, int _at_compBytes, int _at_compCount, String _at_compType) {
      this();
      this.attributes = new ArrayList<VertexAttribute>();
      VertexAttribute comp = new VertexAttribute(_at_semantic, _at_compBytes, _at_compCount, _at_compType);
      if(comp != null) {
         this.attributes.add(comp);
         // The offset is taken before stride grows: 3 floats of 4 bytes give offset 0 and stride
         // 12, and a following 2-float attribute gets offset 12 and stride 20.
         comp.setOffset(this.stride);
         this.stride += comp.getComponentCount() * comp.getComponentBytes();
      }
   }

   public void addAttribute(String _at_semantic, int _at_compBytes, int _at_compCount, String _at_compType) {
      VertexAttribute comp = new VertexAttribute(_at_semantic, _at_compBytes, _at_compCount, _at_compType);
      if(comp != null) {
         this.attributes.add(comp);
         comp.setOffset(this.stride);
         this.stride += comp.getComponentCount() * comp.getComponentBytes();
      }
   }

   public void disable() {
      Iterator it = this.attributes.iterator();

      while(it.hasNext()) {
         VertexAttribute attrib = (VertexAttribute)it.next();
         // Every attribute needs a resolved semantic, since ordinal() is called on it.
         GLES20.glDisableVertexAttribArray(attrib.getSemantic().ordinal());
      }

   }

   public void enable() {
      Iterator it = this.attributes.iterator();

      while(it.hasNext()) {
         VertexAttribute attrib = (VertexAttribute)it.next();
         VertexSemantic sem = attrib.getSemantic();
         // the semantic's ordinal is used as the attribute location
         GLES20.glEnableVertexAttribArray(sem.ordinal());
         // Shader attribute locations must follow the enum order, POSITION 0 through TANGENT 4.
         // The stride is the full vertex size, and the offset is a byte offset into the bound
         // buffer.
         GLES20.glVertexAttribPointer(sem.ordinal(), attrib.getComponentCount(), attrib.getComponentType(), false, this.stride, attrib.getOffset());
      }

   }
}
