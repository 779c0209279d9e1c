/*
 * Fluent wrapper over JSONStringer: each method forwards one call, returns this for chaining and
 * rethrows JSONException as IllegalStateException. Calls must follow JSONStringer's nesting order,
 * so object().key("a").value(1).endObject() followed by getJson gives {"a":1}, while calling key
 * before object throws.
 */
package com.baidu.platform.comapi.util;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 以流的方式拼 JSON 串，出错时抛出非受检异常。
 */
public class JsonBuilder {

    private final JSONStringer stringer = new JSONStringer();

    public JsonBuilder object() {
        try {
            stringer.object();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder endObject() {
        try {
            stringer.endObject();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder key(String key) {
        try {
            stringer.key(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public JsonBuilder value(Object value) {
        try {
            stringer.value(value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Returns the text written so far, so call it after the closing endObject.
     */
    public String getJson() {
        return stringer.toString();
    }
}
