/*
 * Reports how far a stream has been read to a ProgressCallback, as a fraction of the expected
 * total.
 */
package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;

import java.io.InputStream;

public final class CallbackProgressInputStream extends ProgressInputStream {
    private static final String tag = Logs.makeTag("ProgressCallbackInputStream");
    private ProgressCallback callback;

    public CallbackProgressInputStream(InputStream in, long totalBytes, ProgressCallback callback) {
        super(in, totalBytes);
        this.callback = callback;
    }

    /**
     * Float division, e.g. 512 of 2048 bytes gives 0.25; a totalBytes of 0 yields NaN or infinity
     * instead of throwing.
     */
    protected final void onProgress(long bytesRead, long totalBytes) {
        float progress = (float) bytesRead / (float) totalBytes;
        this.callback.onProgress(progress);
    }
}
