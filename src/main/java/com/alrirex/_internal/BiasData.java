/*
 * Holds an array of doubles and converts it to and from a JSON object whose "bias" key carries the
 * values as a JSON array, using JsonArrays for the element copying; toString renders that same
 * JSON text.
 */
package com.alrirex._internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BiasData {
    public final double[] values;


    public BiasData(double[] values) {
        this.values = values;
    }

    public BiasData(String json) throws JSONException {
        this(new JSONObject(json));
    }

    private BiasData(JSONObject json) throws JSONException {
        // A missing "bias" key yields an empty array rather than null.
        values = json.has("bias")
                ? JsonArrays.toDoubleArray(json.getJSONArray("bias")) : new double[0];
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bias", JsonArrays.toJsonArray(values, new JSONArray()));
        return json;
    }

    @Override
    public final String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to fit the toString signature.
            throw new IllegalStateException("formatting data as JSON failed", e);
        }
    }
}
