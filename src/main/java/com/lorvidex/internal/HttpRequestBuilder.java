/*
 * Collects the URL, headers and payload, then hands build a snapshot. Headers keep their insertion
 * order, and a repeated name replaces the earlier value.
 */
package com.lorvidex.internal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an HttpRequest; a GET unless a payload is posted.
 */
public class HttpRequestBuilder {

    private String url;
    private String method = "GET";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private RequestPayload payload;

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder post(RequestPayload payload) {
        // There is no setter back to GET, so once post is called the request stays a POST.
        this.method = "POST";
        this.payload = payload;
        return this;
    }

    public HttpRequest build() {
        // The header map is copied, so header calls after build don't change requests already
        // built.
        return new HttpRequest(url, method, new LinkedHashMap<String, String>(headers), payload);
    }
}
