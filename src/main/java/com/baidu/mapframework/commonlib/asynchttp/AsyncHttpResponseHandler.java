package com.baidu.mapframework.commonlib.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
     * Reads the body (null when there is none); called on the request thread. Subclasses may keep
     * it elsewhere.
     */
    byte[] readBody(InputStream body) throws IOException {
        if (body == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            body.close();
        }
    }

    void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendResponse(final int code, String reason, final Header[] headers, InputStream stream) {
        final byte[] body;
        try {
            body = readBody(stream);
        } catch (IOException e) {
            sendFailure(code, headers, null, e);
            return;
        }
        if (code >= 300) {
            sendFailure(code, headers, body, new HttpResponseException(code, reason));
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
