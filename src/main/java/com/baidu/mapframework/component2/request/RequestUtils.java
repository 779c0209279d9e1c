/*
 * Moves parameter values between plain maps, Android Bundles and JSON objects. It recurses into
 * nested maps, Bundles and JSON objects so the nesting survives each conversion. mapToBundle and
 * jsonToBundle both hand each leaf value to putValue, which picks the Bundle setter that matches
 * its runtime type. It also resolves a request method name to a ComRequestTask.RequestMethod.
 */
package com.baidu.mapframework.component2.request;

import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between the parameter forms of the two component platforms: maps (ComParams),
 * Bundles (BundleParams) and JSON (JsonComRequest).
 */
public class RequestUtils {

    /**
     * "DISPATCH", "QUERY" (or "REQUEST") and "INVOKE", in any case; anything else is DISPATCH.
     */
    public static ComRequestTask.RequestMethod parseMethod(String method) {
        if (method != null) {
            for (ComRequestTask.RequestMethod m : ComRequestTask.RequestMethod.values()) {
                // Both the constant's toString and its name are tried, ignoring case, so either
                // spelling selects the constant.
                if (m.toString().equalsIgnoreCase(method) || m.name().equalsIgnoreCase(method)) {
                    return m;
                }
            }
        }
        // A null or unrecognized method falls back to DISPATCH instead of failing.
        return ComRequestTask.RequestMethod.DISPATCH;
    }

    /**
     * Nested maps become nested Bundles; values of other types that a Bundle can not hold are
     * passed as their text.
     */
    public static Bundle mapToBundle(Map<String, Object> map) {
        // The map must not be null, since entrySet is called on it; bundleToMap, by contrast,
        // returns an empty map for a null Bundle.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            putValue(bundle, entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Nested Bundles become nested maps; arrays and all other values are kept as
                // stored.
                map.put(key, value instanceof Bundle ? bundleToMap((Bundle) value) : value);
            }
        }
        return map;
    }

    /**
     * Objects become Bundles, arrays become String arrays of their items' text.
     */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // get throws for a missing key but never returns Java null; a JSON null comes back as
            // JSONObject.NULL, which is handled below.
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, jsonToBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                String[] items = new String[array.length()];
                for (int i = 0; i < items.length; i++) {
                    // optString gives each item's text, so [1, true, {"a":2}] becomes the strings
                    // "1", "true" and {"a":2}.
                    items[i] = array.optString(i);
                }
                bundle.putStringArray(key, items);
            } else if (value == JSONObject.NULL) {
                // JSONObject.NULL is stored as a null String so the key is kept.
                bundle.putString(key, null);
            } else {
                // The remaining strings, numbers and booleans go through putValue by their runtime
                // type.
                putValue(bundle, key, value);
            }
        }
        return bundle;
    }

    @SuppressWarnings("unchecked")
    private static void putValue(Bundle bundle, String key, Object value) {
        // Checks run from specific to general: Bundle comes before Parcelable because Bundle is
        // itself Parcelable, and Map comes before Serializable so that a HashMap becomes a nested
        // Bundle instead of a serialized object.
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Map) {
            bundle.putBundle(key, mapToBundle((Map<String, Object>) value));
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            // Other boxed types such as Short or Character land here, as do arrays, because they
            // are Serializable.
            bundle.putSerializable(key, (Serializable) value);
        } else {
            // Only values that are neither Parcelable nor Serializable are stored as their
            // toString text.
            bundle.putString(key, value.toString());
        }
    }
}
