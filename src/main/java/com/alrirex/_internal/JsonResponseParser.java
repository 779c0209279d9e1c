/*
 * Parses a response body into a JSONObject and turns malformed JSON into an IOException; the
 * progress callback is ignored.
 */
package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseParser extends ResponseParser<JSONObject> {

    private static JSONObject parseJson(BackendResponse rsp)
            throws IOException {
        try {
            String body = rsp.getBody();

            return new JSONObject(body);
        } catch (JSONException e) {
            throw new IOException("error parsing response body to JSON", e);
        }
    }

    public final JSONObject parse(BackendResponse rsp, ProgressCallback optCb)
            throws IOException {
        return parseJson(rsp);
    }

    /**
     * Accepts only a non-null object that has a statusCode key, whatever its value, including a
     * JSON null.
     */
    public final boolean isValid(JSONObject obj) {
        return obj != null && obj.has("statusCode");
    }
}
