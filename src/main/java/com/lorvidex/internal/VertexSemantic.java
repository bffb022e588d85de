/*
 * Names the vertex attribute roles; their declaration order is also the attribute location
 * VertexLayout uses, so reordering them changes the locations.
 */
package com.lorvidex.internal;

public enum VertexSemantic {
   POSITION("POSITION"),
   NORMAL("NORMAL"),
   TEXCOORD0("TEXCOORD0"),
   TEXCOORD1("TEXCOORD1"),
   TANGENT("TANGENT");

   private String name;

   private VertexSemantic(String value) {
      this.name = value;
   }

   public static VertexSemantic fromName(String name) {
      if(name != null) {
         VertexSemantic[] all = values();
         int count = all.length;

         for(int i = 0; i < count; ++i) {
            VertexSemantic vs = all[i];
            // Matching ignores case, so "texcoord0" gives TEXCOORD0; a null or unmatched name
            // returns null.
            if(name.equalsIgnoreCase(vs.name)) {
               return vs;
            }
         }
      }

      return null;
   }

   public String getName() {
      return this.name;
   }
}
