/*
 * Lets a JsonTypeAdapter read Gson's stream without checked exceptions. Each method forwards to
 * the same JsonReader call and rethrows any IOException wrapped in UncheckedIOException.
 * JsonTypeAdapter.read unwraps it, so Gson still sees the original IOException.
 */
package com.lorvidex.internal;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.google.gson.stream.JsonReader;

/**
 * The JSON stream a JsonTypeAdapter reads from: Gson's JsonReader, its I/O errors unchecked.
 */
public final class JsonInput {

    private final JsonReader reader;

    JsonInput(JsonReader reader) {
        this.reader = reader;
    }

    public JsonTokenKind peek() {
        try {
            // The token is mapped by constant name, so JsonTokenKind must name every token Gson's
            // reader can return. A name missing there would make valueOf throw
            // IllegalArgumentException.
            return JsonTokenKind.valueOf(reader.peek().name());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void nextNull() {
        try {
            reader.nextNull();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Gson's nextString also accepts a number token and returns its text.
     */
    public String nextString() {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String nextName() {
        try {
            return reader.nextName();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean hasNext() {
        try {
            return reader.hasNext();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Each begin call must be matched by the end call for the same structure once hasNext turns
     * false, or the reader fails.
     */
    public void beginObject() {
        try {
            reader.beginObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void endObject() {
        try {
            reader.endObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void beginArray() {
        try {
            reader.beginArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void endArray() {
        try {
            reader.endArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
