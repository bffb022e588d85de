/*
 * Carries the body and success flag of an HTTP reply, with an optional status code and metadata
 * added through chainable setters.
 */
package com.lorvidex.internal;

/**
 * 	Response wrapper for the internal Request implementation.
 *
 */

public class Response {

    private String body = "";
    private boolean success = false;

    /**
     * -1 marks a status code that was never set.
     */
    private int statusCode = -1;
    private ResponseMetadata metadata;

    public Response(String body, boolean success){
        this.body = body;
        this.success = success;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return success;
    }

    public Response setMetadata(ResponseMetadata metadata){
        this.metadata = metadata;
        return this;
    }

    public Response setStatusCode(int statusCode){
        this.statusCode = statusCode;
        return this;
    }
}
