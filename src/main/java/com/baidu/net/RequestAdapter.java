/*
 * Sends a parameter set as the body of one HTTP POST through HttpURLConnection and reads the whole
 * response into a string. The entity supplies both the Content-Type header and the bytes; the
 * status code of the last execute is kept for the caller to read.
 */
package com.baidu.net;

import com.baidu.net.http.multipart.BaseRequestParams;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request: its url and parameters, posted as their entity (a form, or a multipart body
 * when files are added).
 */
public class RequestAdapter {

    private final RequestContext mContext;
    private final String mUrl;
    private final BaseRequestParams mParams;
    private int mStatusCode;

    public RequestAdapter(RequestContext context, String url, BaseRequestParams params) {
        mContext = context;
        mUrl = url;
        mParams = params;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /** Posts the parameters and returns the response body as UTF-8 text. */
    public String execute() throws IOException {
        HttpEntity entity = mParams.getEntity();
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Taking the header from the entity keeps the declared charset or boundary matched to
            // the bytes written.
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
            mStatusCode = conn.getResponseCode();
            // For status 400 and above the error stream is read, so its body is returned instead
            // of getInputStream throwing; a null error stream yields an empty string.
            InputStream in = mStatusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            // Disconnect runs even when writing or reading throws; that IOException then
            // propagates to the caller.
            conn.disconnect();
        }
    }
}
