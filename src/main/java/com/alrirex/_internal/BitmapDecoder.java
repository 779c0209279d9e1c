/*
 * Decodes a backend response body into a Bitmap with the options given at construction, wrapping
 * the stream so that a supplied callback is told read progress against the response's content
 * length.
 */
package com.alrirex._internal;

import android.graphics.BitmapFactory;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;

public final class BitmapDecoder extends ResponseParser {

    private BitmapFactory.Options options;


    public BitmapDecoder(BitmapFactory.Options options) {
        this.options = options;
    }

    @Override
    public final Object parse(BackendResponse response, ProgressCallback callback) throws IOException {
        // With no callback the raw stream is decoded directly; decodeStream returns null when the
        // data cannot be decoded.
        return BitmapFactory.decodeStream(callback != null
                ? new CallbackProgressInputStream(response.getStream(), response.getContentLength(), callback)
                : response.getStream(), null, options);
    }

    @Override
    public final boolean isValid(Object parsed) {
        return false;
    }
}
