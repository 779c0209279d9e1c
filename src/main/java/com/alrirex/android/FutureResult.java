package com.alrirex.android;

/** A pending request: get() blocks, setCallback() delivers on a background thread. */
public interface FutureResult<T> {
    T get() throws java.io.IOException, AlriRexException;

    void setCallback(ResultCallback<T> callback);

    void setCallback(ResultCallback<T> callback, ProgressCallback progressCallback);

    void cancel();

    boolean isCanceled();
}
