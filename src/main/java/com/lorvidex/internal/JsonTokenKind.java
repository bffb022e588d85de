package com.lorvidex.internal;

/**
 * Kinds of the next token a JsonInput holds; the same as Gson's JsonToken.
 */
public enum JsonTokenKind {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
