/*
 * Receives the outcome of an enqueued OkHttp call and routes it to a ResultCallback. A transport
 * failure goes to onSystemError, and an HTTP failure is mapped through ErrorMapper to
 * onApplicationError. Otherwise the body is parsed by the ApiCall's parser together with the
 * progress callback, and the result goes to onResult. Timings are written into the ApiCall's
 * shared fields.
 */
package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;
import com.alrirex.android.ResultCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class ResponseDispatcher implements Callback {
    final ApiCall apiCall;
    final ResultCallback callback;
    final ProgressCallback progressCallback;
    final long startNanos;

    ResponseDispatcher(ApiCall apiCall, ResultCallback callback, long startNanos,
                       ProgressCallback progressCallback) {
        this.apiCall    = apiCall;
        this.callback = callback;
        this.startNanos = startNanos;
        this.progressCallback = progressCallback;
    }

    public final void onResponse(Response rsp) throws IOException {
        long nowNanos = System.nanoTime();
        // Time from setCallback to the arrival of the response, measured from the start time the
        // ApiCall passed in.
        this.apiCall.prepareNanos         = nowNanos - this.startNanos;
        BackendResponse response          = this.apiCall.createResponse(rsp);
        if (ErrorMapper.isFailure(response)) {
            BackendUtils.logTiming(rsp, this.apiCall.prepareNanos);
            this.callback
                    .onApplicationError(ErrorMapper.toException(response));
        } else {
            nowNanos                      = System.nanoTime();
            // An IOException from the parser propagates out of onResponse and does not reach the
            // callback.
            Object result                 = this.apiCall.parser.parse(response,
                    this.progressCallback);
            this.apiCall.parseNanos = System.nanoTime() - nowNanos;
            BackendUtils.logTiming(rsp, this.apiCall.prepareNanos,
                    this.apiCall.parseNanos);
            this.callback.onResult(result);
        }
    }

    public final void onFailure(Request request, IOException e) {
        this.callback.onSystemError(e);
    }
}
