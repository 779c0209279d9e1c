/*
 * Holds string name-value pairs in insertion order and renders them, UTF-8 url-encoded, as a GET
 * query with toQuery or a POST form entity with toEntity; AsyncHttpClient calls both.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text parameters of a request: a query string for GET, a form body for POST.
 */
public class RequestParams {

    /**
     * Each name holds one value. Putting a name again replaces its value but keeps its first
     * position.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            // Unlike put, this copies the source entries as they are, without its null checks.
            params.putAll(source);
        }
    }

    public RequestParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        // A null key or value is dropped silently, so optional fields can be put without checking
        // them first.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    List<NameValuePair> toPairs() {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return pairs;
    }

    String toQuery() {
        // Encodes spaces as "+" and joins pairs with "&", so a="x y" and b="1&2" give
        // "a=x+y&b=1%262". No params give "".
        return URLEncodedUtils.format(toPairs(), "UTF-8");
    }

    HttpEntity toEntity() throws UnsupportedEncodingException {
        // The entity carries a form-urlencoded content type, which AsyncHttpClient sends as
        // Content-Type unless the caller gives one.
        return new UrlEncodedFormEntity(toPairs(), "UTF-8");
    }

    @Override
    public String toString() {
        return toQuery();
    }
}
