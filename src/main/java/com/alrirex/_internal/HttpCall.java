package com.alrirex._internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/** One call: runs the interceptors, then the exchange over HttpURLConnection. */
public final class HttpCall {
    private final HttpClient2 client;
    private final HttpRequest request;
    private final List<eb> interceptors;
    private final int firstNetwork;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    HttpCall(HttpClient2 client, HttpRequest request, List<eb> interceptors, int firstNetwork) {
        this.client = client;
        this.request = request;
        this.interceptors = interceptors;
        this.firstNetwork = firstNetwork;
    }

    public Exchange execute() throws IOException {
        return (Exchange) new Chain(0, request).a(request);
    }

    /** Runs on a thread of its own; the callback is called there. */
    public void enqueue(final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exchange response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                try {
                    callback.onResponse(response);
                } catch (IOException e) {
                    Logs.error(BackendUtils.tag, e, "response handling failed");
                }
            }
        }, "AlriRexHttp").start();
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    private final class Chain implements eb.a {
        private final int index;
        private final eg request;

        Chain(int index, eg request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public eg b() {
            return request;
        }

        @Override
        public Object a() {
            return index > firstNetwork ? request.a() : null;
        }

        @Override
        public ej a(eg next) throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            if (index < interceptors.size()) {
                return interceptors.get(index).a(new Chain(index + 1, next));
            }
            return send((HttpRequest) next);
        }
    }

    private Exchange send(HttpRequest r) throws IOException {
        HttpURLConnection c = (HttpURLConnection) r.url.openConnection();
        connection = c;
        c.setConnectTimeout(client.connectTimeoutMillis);
        c.setReadTimeout(client.readTimeoutMillis);
        c.setRequestMethod(r.method);
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (r.body != null) {
            c.setDoOutput(true);
            if (!r.headers.containsKey("Content-Type")) {
                c.setRequestProperty("Content-Type", r.body.type.toString());
            }
            OutputStream out = c.getOutputStream();
            out.write(r.body.content);
            out.close();
        }
        int code = c.getResponseCode();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
        }
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        if (in == null) {
            in = new java.io.ByteArrayInputStream(new byte[0]);
        }
        return new Exchange(r, code, c.getResponseMessage(), headers,
                new ej.Body(in, c.getContentLengthLong()));
    }
}
