/*
 * Collects request parameters in insertion order: put keeps one value per key, add appends
 * repeated values. pairs flattens both maps, single values first, into one list that feeds both
 * the form entity and the encoded string form.
 */
package com.baidu.net.http.multipart;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of a request: single values and repeated ones, sent as a UTF-8 form.
 */
public class BaseRequestParams {

    /**
     * A second put with the same key replaces the value but keeps the key's first position, as
     * LinkedHashMap keeps first-insertion order.
     */
    protected LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    protected LinkedHashMap<String, ArrayList<String>> arrayParams = new LinkedHashMap<String, ArrayList<String>>();

    public void put(String key, String value) {
        // Null keys or values are dropped without notice rather than sent.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** Adds one more value under key. */
    public void add(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        // The list for a key is created on its first value; add("id","1") then add("id","2")
        // yields id=1&id=2.
        ArrayList<String> values = arrayParams.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            arrayParams.put(key, values);
        }
        values.add(value);
    }

    private List<NameValuePair> pairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        // A key used by both put and add appears more than once: put("a","x") then add("a","y")
        // gives a=x&a=y, the single value first.
        for (Map.Entry<String, ArrayList<String>> e : arrayParams.entrySet()) {
            for (String v : e.getValue()) {
                pairs.add(new BasicNameValuePair(e.getKey(), v));
            }
        }
        return pairs;
    }

    public HttpEntity getEntity() {
        try {
            return new UrlEncodedFormEntity(pairs(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** The parameters as "k=v&k2=v2", URL-encoded, for logs and GET requests. */
    protected StringBuilder getParamsString() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : pairs()) {
            // The separator goes before every pair but the first, so there is no leading or
            // trailing &.
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb;
    }

    @Override
    public String toString() {
        return getParamsString().toString();
    }
}
