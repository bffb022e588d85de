package com.lorvidex.internal;

import java.util.List;
import java.util.Map;

/**
 * The header fields an HTTP response came with.
 */
public final class ResponseMetadata {

    final Map<String, List<String>> headers;

    ResponseMetadata(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
