/*
 * Adapts Gson's TypeAdapter to subclasses written against JsonInput and JsonOutput. Gson calls the
 * final stream methods, which wrap the stream and call the abstract ones.
 */
package com.lorvidex.internal;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Converts one type to and from JSON; a Gson TypeAdapter working through JsonInput/JsonOutput.
 */
public abstract class JsonTypeAdapter extends TypeAdapter<Object> {

    public abstract void write(JsonOutput writer, Object value);

    public abstract Object read(JsonInput reader);

    @Override
    public final void write(JsonWriter out, Object value) {
        write(new JsonOutput(out), value);
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        try {
            return read(new JsonInput(in));
        } catch (UncheckedIOException e) {
            // This rethrows the original IOException that JsonInput wrapped, so Gson's error
            // handling sees a checked I/O failure.
            throw e.getCause();
        }
    }
}
