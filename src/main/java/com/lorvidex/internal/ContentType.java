/*
 * Wraps a media type string with the charset read from its parameters, so that RequestPayload can
 * encode text bytes and HttpClient can send the same string as the Content-Type header.
 */
package com.lorvidex.internal;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A media type such as "application/json; charset=utf-8".
 */
public final class ContentType {

    private final String value;
    private final Charset charset;

    private ContentType(String value, Charset charset) {
        this.value = value;
        this.charset = charset;
    }

    /**
     * The charset parameter, when present, is used to encode payloads; UTF-8 otherwise.
     */
    public static ContentType parse(String value) {
        Charset charset = StandardCharsets.UTF_8;
        // Each parameter is split once at "=", so "text/plain; charset=\"US-ASCII\"" yields the
        // name charset and the value US-ASCII once the quotes are stripped. When the parameter
        // appears twice, the last one wins. An unknown or malformed name makes Charset.forName
        // throw.
        for (String part : value.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset"))
                charset = Charset.forName(pair[1].trim().replace("\"", ""));
        }
        return new ContentType(value, charset);
    }

    Charset charset() {
        return charset;
    }

    @Override
    public String toString() {
        return value;
    }
}
