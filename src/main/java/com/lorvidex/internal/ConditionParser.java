package com.lorvidex.internal;

/**
 * Reads the condition (error) details out of a service error body.
 */
public interface ConditionParser {

    boolean hasConditionCodeParameter(String response);

    String getConditionCodeValue(String response);

    String getConditionCode(String response);
}
