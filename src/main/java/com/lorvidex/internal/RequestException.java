package com.lorvidex.internal;

/**
 * Failure of a service request: a local problem, or an error answer of the service carrying the
 * message and condition code read by a ConditionParser.
 */
public class RequestException extends Exception {

    private String conditionCode;

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, String conditionCode) {
        super(message);
        this.conditionCode = conditionCode;
    }

    public RequestException(Exception cause) {
        super(cause);
    }

    public String getConditionCode() {
        return conditionCode;
    }
}
