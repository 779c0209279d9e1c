/*
 * Base class for turning a BackendResponse into a typed value, with an optional progress callback,
 * and for judging that value.
 */
package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;

public abstract class ResponseParser<T> {

    public abstract T parse(BackendResponse response, ProgressCallback progressCallback) throws IOException;

    public abstract boolean isValid(T value);
}
