/*
 * Parses the body as one JSON object before handing it on. Subclasses override the JSONObject
 * variants, which do nothing by default.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the response body as a JSON object; by default does nothing with it.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Null text becomes "", which new JSONObject rejects. So an empty reply, a JSON array or
        // non-JSON text goes to the JSON onFailure with the JSONException, and onFinish still
        // follows.
        String text = TextHttpResponseHandler.toText(responseBody);
        try {
            onSuccess(statusCode, headers, new JSONObject(text == null ? "" : text));
        } catch (JSONException e) {
            onFailure(statusCode, headers, e, null);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure, a body that is not a JSON object just gives a null response, and the
        // original error is passed on unchanged.
        JSONObject json = null;
        try {
            String text = TextHttpResponseHandler.toText(responseBody);
            json = text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            json = null;
        }
        onFailure(statusCode, headers, error, json);
    }
}
