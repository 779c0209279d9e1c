package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
    byte[] readBody(HttpEntity entity) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (entity != null) {
                entity.writeTo(out);
            }
        } finally {
            out.close();
        }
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
