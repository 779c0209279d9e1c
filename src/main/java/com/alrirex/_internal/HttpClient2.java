package com.alrirex._internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** HTTP client on HttpURLConnection with application and network interceptors. */
public final class HttpClient2 {
    private final List<eb> interceptors = new ArrayList<>();
    private final List<eb> networkInterceptors = new ArrayList<>();
    int connectTimeoutMillis;
    int readTimeoutMillis;
    int writeTimeoutMillis;

    public List<eb> interceptors() {
        return interceptors;
    }

    public List<eb> networkInterceptors() {
        return networkInterceptors;
    }

    public HttpClient2 connectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMillis = (int) unit.toMillis(timeout);
        return this;
    }

    public HttpClient2 readTimeout(long timeout, TimeUnit unit) {
        readTimeoutMillis = (int) unit.toMillis(timeout);
        return this;
    }

    /** HttpURLConnection has no write timeout; the read timeout covers the exchange. */
    public HttpClient2 writeTimeout(long timeout, TimeUnit unit) {
        writeTimeoutMillis = (int) unit.toMillis(timeout);
        return this;
    }

    public HttpCall newCall(eg request) {
        List<eb> chain = new ArrayList<>(interceptors);
        chain.addAll(networkInterceptors);
        return new HttpCall(this, (HttpRequest) request, chain, interceptors.size());
    }
}
