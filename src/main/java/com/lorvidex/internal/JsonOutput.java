package com.lorvidex.internal;

import com.google.gson.stream.JsonWriter;

/**
 * The JSON stream a JsonTypeAdapter writes to (Gson's JsonWriter).
 */
public final class JsonOutput {

    final JsonWriter writer;

    JsonOutput(JsonWriter writer) {
        this.writer = writer;
    }
}
