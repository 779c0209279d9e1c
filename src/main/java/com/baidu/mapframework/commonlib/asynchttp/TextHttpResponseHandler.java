/*
 * Decodes the raw byte bodies of success and failure callbacks as UTF-8 and passes the resulting
 * strings to the two abstract text callbacks. Subclasses implement only those text callbacks,
 * never the byte forms.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Receives the response body as UTF-8 text.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable error);

    /**
     * Final, so a subclass cannot skip the decoding; the status code and headers pass through
     * unchanged.
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, toText(responseBody));
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, toText(responseBody), error);
    }

    static String toText(byte[] body) {
        // A null body reaches the text callback as null, not as an empty string.
        if (body == null) {
            return null;
        }
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
