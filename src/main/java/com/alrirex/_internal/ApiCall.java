/*
 * Wraps one OkHttp Call with a ResponseParser so a request can run synchronously through get or
 * asynchronously through setCallback, which hands the call to ResponseDispatcher. Both paths wrap
 * the OkHttp Response with createResponse, turn non-successful responses into an AlriRexException
 * via ErrorMapper, and otherwise parse the body. The prepareNanos and parseNanos fields are shared
 * with ResponseDispatcher, which writes them on the asynchronous path. An OkHttp Call executes
 * only once, so each instance serves a single get or a single setCallback.
 */
package com.alrirex._internal;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.ProgressCallback;
import com.alrirex.android.ResultCallback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class ApiCall<T> implements ParsedFuture<T> {
    private Call call;
    ResponseParser<T> parser;
    private ErrorMapper errorHandler;
    long prepareNanos;
    long parseNanos;

    ApiCall(Call call, ResponseParser<T> parser, ErrorMapper errorHandler) {
        this.call = call;
        this.parser = parser;
        this.errorHandler = errorHandler;
    }

    final BackendResponse createResponse(Response rsp) {
        return new ResponseAdapter(this, rsp);
    }

    public final ResponseParser<T> getParser() {
        return this.parser;
    }

    public final void cancel() {
        this.call.cancel();
    }

    public final T get() throws IOException, AlriRexException {
        long startNanos = System.nanoTime();
        Response rsp = this.call.execute();
        // Covers only the blocking execute; parsing is timed separately into parseNanos below.
        this.prepareNanos = System.nanoTime() - startNanos;
        BackendResponse response = this.createResponse(rsp);
        if (ErrorMapper.isFailure(response)) {
            BackendUtils.logTiming(rsp, this.prepareNanos);
            throw ErrorMapper.toException(response);
        } else {
            startNanos = System.nanoTime();
            T obj = this.parser.parse(response, null);
            this.parseNanos = System.nanoTime() - startNanos;
            BackendUtils.logTiming(rsp, this.prepareNanos, this.parseNanos);
            return obj;
        }
    }

    public final boolean isCanceled() {
        return this.call.isCanceled();
    }

    public final void setCallback(ResultCallback<T> callback) {
        this.setCallback(callback, null);
    }

    public final void setCallback(ResultCallback<T> callback, ProgressCallback progressCallback) {
        // Records the enqueue moment; ResponseDispatcher subtracts it from the arrival time to get
        // prepareNanos.
        long tookPrepareNs = System.nanoTime();
        ResponseDispatcher callHandler =
                new ResponseDispatcher(this, callback, tookPrepareNs, progressCallback);
        this.call.enqueue(callHandler);
    }
}
