/*
 * Streams the response body straight into the given file on the request thread instead of holding
 * it in memory, then reports the outcome with that file. It overrides readBody, so the byte-array
 * callbacks always get a null body, and its final byte-array overrides forward to the File
 * variants.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves the response body into a file.
 */
public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable error, File file);

    @Override
    byte[] readBody(InputStream body) throws IOException {
        // Creates missing parent folders. FileOutputStream then creates or overwrites the file,
        // also for an error response (status 300 or more), whose body is saved the same way. A
        // null body leaves an empty file.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (body != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = body.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                body.close();
            }
        } finally {
            out.close();
        }
        // Returning null means onSuccess and onFailure get no bytes; the content is in file.
        return null;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }
}
