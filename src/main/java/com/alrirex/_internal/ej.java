package com.alrirex._internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/** An HTTP response: a() request, b() code, c() successful, d() reason, e() headers, f() body. */
public class ej {
    final HttpRequest request;
    final int code;
    final String message;
    final Map<String, String> headers;
    final Body body;

    ej(HttpRequest request, int code, String message, Map<String, String> headers, Body body) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public final eg a() {
        return request;
    }

    public final int b() {
        return code;
    }

    public final boolean c() {
        return code >= 200 && code < 300;
    }

    public final String d() {
        return message;
    }

    public final Map<String, String> e() {
        return headers;
    }

    public final Body f() {
        return body;
    }

    /** A response body: b() length (-1 if unknown), c() stream, f() whole text. */
    public static final class Body {
        final InputStream stream;
        final long length;

        Body(InputStream stream, long length) {
            this.stream = stream;
            this.length = length;
        }

        public long b() {
            return length;
        }

        public InputStream c() {
            return stream;
        }

        public String f() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = stream.read(buf)) != -1;) {
                    out.write(buf, 0, n);
                }
            } finally {
                stream.close();
            }
            return out.toString("UTF-8");
        }
    }
}
