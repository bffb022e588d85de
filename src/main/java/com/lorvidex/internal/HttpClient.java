/*
 * execute opens one connection per request, applies the timeouts and headers, then streams the
 * optional payload. It reads the status and picks the body stream from it. The body, a 2xx success
 * flag, the status and the header fields go into a Response. The timeout fields are shared by all
 * later calls on this client.
 */
package com.lorvidex.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends an HttpRequest over HTTP(S) with HttpURLConnection. Any answer of the server is a
 * Response, successful for 2xx status codes; failing to reach the server throws IOException.
 */
public class HttpClient {

    /**
     * In milliseconds; URLConnection treats 0 as no timeout. A setter affects only requests
     * executed after it.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 30000;

    HttpClient() {
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public Response execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());

            if (request.payload != null) {
                // This runs after the header loop, and setRequestProperty replaces an earlier
                // value, so the payload's content type overrides any Content-Type header given to
                // the builder.
                connection.setRequestProperty("Content-Type", request.payload.contentType.toString());
                connection.setDoOutput(true);
                // The length is in encoded bytes, not characters, and must match exactly what is
                // written next.
                connection.setFixedLengthStreamingMode(request.payload.content.length);
                OutputStream out = connection.getOutputStream();
                out.write(request.payload.content);
                out.close();
            }

            int status = connection.getResponseCode();
            // Status 400 and above reads the error stream, which may be null; anything lower reads
            // the normal stream. A 3xx that reaches here is read normally but is not counted as a
            // success.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();

            return new Response(read(in), status >= 200 && status < 300)
                    .setStatusCode(status)
                    .setMetadata(new ResponseMetadata(connection.getHeaderFields()));
        } finally {
            // Disconnecting in finally releases the connection on both success and exception
            // paths.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream, such as a missing error body, becomes an empty body rather than an
        // exception.
        if (in == null)
            return "";
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1)
            buffer.write(chunk, 0, n);
        in.close();
        // The body is always decoded as UTF-8, whatever charset the response headers name.
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
