package com.lorvidex.internal;

/**
 * Creates an HttpClient with the default timeouts.
 */
public class HttpClientBuilder {

    public HttpClient build() {
        return new HttpClient();
    }
}
