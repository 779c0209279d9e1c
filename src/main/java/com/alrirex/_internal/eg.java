package com.alrirex._internal;

import java.net.URL;
import java.util.Map;

/** An HTTP request: a() url, c() method, d() headers, e() body or null. */
public class eg {
    final URL url;
    final String method;
    final Map<String, String> headers;
    final eh body;

    eg(URL url, String method, Map<String, String> headers, eh body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public final URL a() {
        return url;
    }

    public final String c() {
        return method;
    }

    public final Map<String, String> d() {
        return headers;
    }

    public final eh e() {
        return body;
    }
}
