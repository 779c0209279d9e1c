package com.alrirex._internal;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

/** Unpacks gzip response bodies: the requests ask for gzip, so HttpURLConnection leaves them packed. */
final class ContentInterceptor implements eb {
    @Override
    public ej a(eb.a chain) throws IOException {
        ej response = chain.a(chain.b());
        if (!"gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
            return response;
        }
        response.headers.remove("Content-Encoding");
        PushbackInputStream in = new PushbackInputStream(response.body.stream);
        int first = in.read();
        if (first != -1) {
            in.unread(first);
        }
        return new Exchange(response.request, response.code, response.message, response.headers,
                new ej.Body(first == -1 ? in : new GZIPInputStream(in), -1));
    }
}
