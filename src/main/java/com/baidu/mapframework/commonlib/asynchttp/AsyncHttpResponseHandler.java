package com.baidu.mapframework.commonlib.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Receives the outcome of an AsyncHttpClient request. The callbacks run on the looper of the
 * thread that created the handler (the main looper when that thread has none): onStart, then
 * onSuccess for a status below 300 or onFailure, then onFinish.
 */
public abstract class AsyncHttpResponseHandler {

    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * Reads the body; called on the request thread. Subclasses may keep it elsewhere.
     */
    byte[] readBody(HttpEntity entity) throws IOException {
        return entity == null ? null : EntityUtils.toByteArray(entity);
    }

    void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendResponse(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        final int code = status.getStatusCode();
        final Header[] headers = response.getAllHeaders();
        final byte[] body;
        try {
            body = readBody(response.getEntity());
        } catch (IOException e) {
            sendFailure(code, headers, null, e);
            return;
        }
        if (code >= 300) {
            sendFailure(code, headers, body, new HttpResponseException(code, status.getReasonPhrase()));
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(code, headers, body);
                    onFinish();
                }
            });
        }
    }

    void sendFailure(final int code, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(code, headers, body, error);
                onFinish();
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
