/*
 * Copies values between double arrays and org.json arrays in index order.
 */
package com.alrirex._internal;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrays {

    public static JSONArray toJsonArray(double[] array, JSONArray out) throws JSONException {
        for (int i = 0; i < array.length; ++i) {
            double d = array[i];
            // Writes at explicit indexes, so existing entries of out at those positions are
            // overwritten and any later ones stay.
            out.put(i, d);
        }
        return out;
    }

    public static double[] toDoubleArray(JSONArray jsonArray) throws JSONException {
        double[] array = new double[jsonArray.length()];
        for (int i = 0; i < array.length; i++) {
            // getDouble throws JSONException for an element that cannot be read as a number.
            double d = jsonArray.getDouble(i);
            array[i] = d;
        }
        return array;
    }
}
