/*
 * Immutable holder of one request's parts. HttpClient reads the package-private fields directly,
 * and toString shows the method, URL, headers and the decoded payload.
 */
package com.lorvidex.internal;

import java.util.Map;

/**
 * An HTTP request built by HttpRequestBuilder and sent by HttpClient.
 */
public final class HttpRequest {

    final String url;
    final String method;
    final Map<String, String> headers;
    final RequestPayload payload;

    HttpRequest(String url, String method, Map<String, String> headers, RequestPayload payload) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return method + " " + url + " " + headers + (payload != null ? " " + payload : "");
    }
}
