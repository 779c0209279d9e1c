/*
 * Wraps an InputStream, delegating every operation and counting the bytes returned by the read
 * methods so a subclass can report progress against an expected total. After each read that does
 * not hit end of stream, onProgress receives the running count and the total.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.io.InputStream;

public abstract class ProgressInputStream extends InputStream {
    private InputStream wrapped;
    private long totalBytes;
    private long bytesRead;

    public ProgressInputStream(InputStream in, long totalBytes) {
        this.wrapped = in;
        this.totalBytes = totalBytes;
    }

    protected abstract void onProgress(long bytesRead, long totalBytes);

    public int available() throws IOException {
        return this.wrapped.available();
    }

    public void close() throws IOException {
        this.wrapped.close();
    }

    public void mark(int readlimit) {
        this.wrapped.mark(readlimit);
    }

    public boolean markSupported() {
        return this.wrapped.markSupported();
    }

    public int read() throws IOException {
        int result = this.wrapped.read();
        // A result of -1 marks end of stream and is not counted; e.g. reads of 100 and then 50
        // bytes report 100, then 150.
        if (result != -1) {
            ++this.bytesRead;
            this.reportProgress();
        }

        return result;
    }

    public int read(byte[] buffer) throws IOException {
        // A read that returns 0 still triggers a progress report.
        int result = this.wrapped.read(buffer);
        if (result != -1) {
            this.bytesRead += result;
            this.reportProgress();
        }

        return result;
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = this.wrapped.read(buffer, byteOffset, byteCount);
        if (result != -1) {
            this.bytesRead += result;
            this.reportProgress();
        }

        return result;
    }

    /**
     * Neither reset nor skip changes bytesRead, so skipped bytes go uncounted and bytes read again
     * after reset are counted again.
     */
    public synchronized void reset() throws IOException {
        this.wrapped.reset();
    }

    public long skip(long byteCount) throws IOException {
        return this.wrapped.skip(byteCount);
    }

    private void reportProgress() {
        this.onProgress(this.bytesRead, this.totalBytes);
    }
}
