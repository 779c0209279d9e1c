package com.alrirex._internal;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** The request under its readable names, with its builder. */
public final class HttpRequest extends eg {

    HttpRequest(URL url, String method, Map<String, String> headers, eh body) {
        super(url, method, headers, body);
    }

    public String getMethod() {
        return method;
    }

    public URL getUrl() {
        return url;
    }

    public Builder newBuilder() {
        Builder b = new Builder().url(url).method(method, body);
        b.headers.putAll(headers);
        return b;
    }

    public static final class Builder {
        private URL url;
        private String method = "GET";
        private eh body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder url(String url) {
            try {
                return url(new URL(url));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("unexpected url: " + url, e);
            }
        }

        public Builder method(String method, eh body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /** Replaces any value of the same name. */
        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(Preconditions.requireNonNull(url, "url == null"), method,
                    new LinkedHashMap<>(headers), body);
        }
    }
}
