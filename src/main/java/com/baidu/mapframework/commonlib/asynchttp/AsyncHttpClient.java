package com.baidu.mapframework.commonlib.asynchttp;

import android.content.Context;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs HTTP requests on worker threads and hands each outcome to its response handler.
 */
public class AsyncHttpClient {

    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Set<Call> calls = new CopyOnWriteArraySet<>();
    private int timeout = DEFAULT_TIMEOUT_MS;

    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, null, handler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String query = params == null ? "" : params.toQuery();
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        send(new HttpGet(full), handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        post(null, url, params, handler);
    }

    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpPost post = new HttpPost(url);
        try {
            if (params != null) {
                post.setEntity(params.toEntity());
            }
        } catch (IOException e) {
            handler.sendFailure(0, null, null, e);
            return;
        }
        send(post, handler);
    }

    public void post(Context context, String url, HttpEntity entity, String contentType,
                     AsyncHttpResponseHandler handler) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        send(post, handler);
    }

    /**
     * Stops every request of this client that has not answered yet; their handlers hear nothing.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        Iterator<Call> iterator = calls.iterator();
        while (iterator.hasNext()) {
            Call call = iterator.next();
            call.cancelled = true;
            call.request.abort();
            if (call.future != null) {
                call.future.cancel(mayInterruptIfRunning);
            }
        }
        calls.clear();
    }

    private void send(HttpRequestBase request, AsyncHttpResponseHandler handler) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.setHeader(header.getKey(), header.getValue());
        }
        request.setConfig(RequestConfig.custom().setConnectTimeout(timeout)
                .setSocketTimeout(timeout).setConnectionRequestTimeout(timeout).build());
        Call call = new Call(request, handler);
        calls.add(call);
        call.future = EXECUTOR.submit(call);
    }

    private class Call implements Runnable {
        final HttpRequestBase request;
        final AsyncHttpResponseHandler handler;
        volatile Future<?> future;
        volatile boolean cancelled;

        Call(HttpRequestBase request, AsyncHttpResponseHandler handler) {
            this.request = request;
            this.handler = handler;
        }

        @Override
        public void run() {
            CloseableHttpClient client = HttpClients.createDefault();
            try {
                if (handler != null) {
                    handler.sendStart();
                }
                HttpResponse response = client.execute(request);
                if (!cancelled && handler != null) {
                    handler.sendResponse(response);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (!cancelled && handler != null) {
                    handler.sendFailure(0, null, null, e);
                }
            } finally {
                calls.remove(this);
                try {
                    client.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
