/*
 * Adds access to the parser that will produce the future's result.
 */
package com.alrirex._internal;

import com.alrirex.android.FutureResult;

public interface ParsedFuture<T> extends FutureResult<T> {
    ResponseParser<T> getParser();
}
