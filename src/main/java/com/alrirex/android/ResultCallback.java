/*
 * The outcome of a request: a result, an SDK error, or an I/O error.
 */
package com.alrirex.android;

import java.io.IOException;

public interface ResultCallback<T> {
    void onResult(T result);

    void onApplicationError(AlriRexException e);

    void onSystemError(IOException e);
}
