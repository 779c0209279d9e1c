/*
 * Runs GET and POST requests on a shared thread pool and reports each one through its
 * AsyncHttpResponseHandler. Every public request method ends in send, which snapshots the client's
 * headers and timeout into a Call, records it in calls and submits it. Call.run does the exchange
 * and removes itself from calls when done. cancelAllRequests marks the recorded calls cancelled,
 * so they skip their handler, and cancels their futures. Changes to headers and timeout affect
 * only requests sent afterwards.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import android.content.Context;

import com.baidu.platform.comapi.newsearch.SearchEngine;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs HTTP requests on worker threads and hands each outcome to its response handler. The
 * requests go through the platform's HttpURLConnection; bodies are HttpEntity objects. The
 * placeholder service hosts go where the host setting points (SearchEngine.resolveHost).
 */
public class AsyncHttpClient {

    /**
     * Used as both the connect timeout and the read timeout of each request.
     */
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    /**
     * Shared by every client instance. A cached pool starts a new thread whenever none is idle, so
     * concurrent requests are not capped here.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * A copy-on-write set lets cancelAllRequests iterate while worker threads remove finished
     * calls, without a ConcurrentModificationException.
     */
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
        send("GET", full, null, null, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        post(null, url, params, handler);
    }

    /**
     * Params become a UTF-8 url-encoded form body. If encoding fails, the handler gets a failure
     * with status 0 on its looper and nothing is sent.
     */
    public void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpEntity entity = null;
        try {
            if (params != null) {
                entity = params.toEntity();
            }
        } catch (IOException e) {
            handler.sendFailure(0, null, null, e);
            return;
        }
        send("POST", url, entity, null, handler);
    }

    /**
     * An explicit contentType overrides the entity's own type in Call.run.
     */
    public void post(Context context, String url, HttpEntity entity, String contentType,
                     AsyncHttpResponseHandler handler) {
        send("POST", url, entity, contentType, handler);
    }

    /**
     * Stops every request of this client that has not answered yet; their handlers hear nothing.
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        // Setting cancelled first means a call already past its network work still skips its
        // callback when it checks the flag.
        for (Call call : calls) {
            call.cancelled = true;
            // future is null only between calls.add and the return of submit in send; such a call
            // is still stopped by its cancelled flag.
            if (call.future != null) {
                call.future.cancel(mayInterruptIfRunning);
            }
        }
        // A running call may still remove itself afterwards, and removing an absent element does
        // nothing.
        calls.clear();
    }

    private void send(String method, String url, HttpEntity entity, String contentType,
                      AsyncHttpResponseHandler handler) {
        // Headers are copied, so later addHeader calls do not change requests already queued. The
        // host is resolved here, on the calling thread.
        Call call = new Call(method, SearchEngine.resolveHost(url), entity, contentType, handler, new LinkedHashMap<>(headers), timeout);
        calls.add(call);
        // The call is recorded before submit, so a cancel that races a very fast request still
        // finds it.
        call.future = EXECUTOR.submit(call);
    }

    private class Call implements Runnable {
        final String method;
        final String url;
        final HttpEntity entity;
        final String contentType;
        final AsyncHttpResponseHandler handler;
        final Map<String, String> requestHeaders;
        final int timeout;
        /**
         * Both fields are volatile. future is written on the sending thread and read by
         * cancelAllRequests, and cancelled is written by the cancel and read on the worker thread.
         */
        volatile Future<?> future;
        volatile boolean cancelled;

        Call(String method, String url, HttpEntity entity, String contentType,
             AsyncHttpResponseHandler handler, Map<String, String> requestHeaders, int timeout) {
            this.method = method;
            this.url = url;
            this.entity = entity;
            this.contentType = contentType;
            this.handler = handler;
            this.requestHeaders = requestHeaders;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                if (handler != null) {
                    // onStart is posted before any network work, so it runs even when the
                    // connection then fails.
                    handler.sendStart();
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (entity != null) {
                    connection.setDoOutput(true);
                    // Content-Type comes from the explicit argument, else from the entity's
                    // header, else it is not set.
                    String type = contentType != null ? contentType
                            : entity.getContentType() == null ? null : entity.getContentType().getValue();
                    if (type != null) {
                        connection.setRequestProperty("Content-Type", type);
                    }
                    OutputStream out = connection.getOutputStream();
                    entity.writeTo(out);
                    // The body must be written and closed before getResponseCode reads the
                    // response.
                    out.close();
                }
                int code = connection.getResponseCode();
                // Status 400 and above reads the error stream, which can be null when the server
                // sent no body; readBody treats null as no data. Codes 300–399 come through the
                // input stream, and the handler reports them as failures.
                InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (!cancelled && handler != null) {
                    // The handler reads the body on this worker thread inside sendResponse, before
                    // disconnect runs in finally.
                    handler.sendResponse(code, connection.getResponseMessage(), headersOf(connection), body);
                }
            } catch (IOException | RuntimeException e) {
                if (!cancelled && handler != null) {
                    handler.sendFailure(0, null, null, e);
                }
            } finally {
                // This runs on every path, so a finished call never stays in calls.
                calls.remove(this);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Flattens the header map into one Header per value. The null key, which HttpURLConnection
     * uses for the status line, is skipped.
     */
    private static Header[] headersOf(HttpURLConnection connection) {
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    list.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        return list.toArray(new Header[0]);
    }
}
