package com.lorvidex.internal;

/**
 * Body of an HTTP request: its content type and the bytes encoded in that type's charset.
 */
public final class RequestPayload {

    final ContentType contentType;
    final byte[] content;

    private RequestPayload(ContentType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestPayload create(ContentType contentType, String content) {
        return new RequestPayload(contentType, content.getBytes(contentType.charset()));
    }

    @Override
    public String toString() {
        return contentType + " " + new String(content, contentType.charset());
    }
}
