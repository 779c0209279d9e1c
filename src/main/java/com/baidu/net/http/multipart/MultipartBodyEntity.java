/*
 * Builds a whole multipart/form-data body in memory as parts are added, then serves those bytes to
 * HTTP code. Each part starts with a boundary line; the closing boundary is written only by a file
 * part marked last, so text parts must come before it and the body is incomplete until one is
 * added.
 */
package com.baidu.net.http.multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body: text parts, then file parts; the part marked last closes the body.
 */
public class MultipartBodyEntity extends AbstractHttpEntity {

    /**
     * A random UUID without dashes gives 32 hex characters, making a clash with part data
     * unlikely.
     */
    private final String mBoundary = UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public MultipartBodyEntity() {
        setContentType("multipart/form-data; boundary=" + mBoundary);
    }

    private void write(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        mOut.write(b, 0, b.length);
    }

    public void addPart(String key, String value) {
        write("--" + mBoundary + "\r\n");
        write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
        // Key and value go in as given, encoded as UTF-8.
        write(value + "\r\n");
    }

    /** Copies the stream into the body and closes it. */
    public void addFilePart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
        write("--" + mBoundary + "\r\n");
        write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
        write("Content-Type: " + (contentType == null ? "application/octet-stream" : contentType) + "\r\n\r\n");
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                mOut.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Rethrown unchecked, with the part headers and any bytes already read left in the
            // body.
            throw new IllegalStateException("file part unreadable: " + fileName, e);
        } finally {
            try {
                // The stream is closed whether or not reading succeeded.
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
        write("\r\n");
        if (isLast) {
            write("--" + mBoundary + "--\r\n");
        }
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable and not streaming because the bytes live in memory and writeTo can run any
        // number of times.
        return true;
    }

    @Override
    public long getContentLength() {
        // The length is the bytes written so far, so it grows if parts are added after it is read.
        return mOut.size();
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(mOut.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        mOut.writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
