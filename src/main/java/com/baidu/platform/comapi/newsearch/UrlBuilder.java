/*
 * Collects query parameters and engine settings for one request and serializes them in toString.
 * Each SearchParams implementation here creates one builder from a provider url, calls addParam in
 * the order the keys should appear, applies its settings and returns toString's text as the
 * request. Settings a caller never sets keep these defaults: geo off, PROTOBUF, GET, search and
 * security type 0, offline off, cache on and no name.
 */
package com.baidu.platform.comapi.newsearch;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one request for the search engine. toString gives the request as JSON: the service url,
 * the query parameters in the order they were added ("uri_param") and the engine settings.
 */
public class UrlBuilder {

    public enum HttpMethod {
        GET, POST
    }

    public enum ResponseFormat {
        JSON, PROTOBUF
    }

    private final String url;
    /**
     * LinkedHashMap keeps the insertion order. Adding an existing key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean withGeo;
    private ResponseFormat responseFormat = ResponseFormat.PROTOBUF;
    private HttpMethod httpMethod = HttpMethod.GET;
    private int searchType;
    private int securityType;
    private boolean offlineSearch;
    private boolean cacheEnabled = true;
    private String name;

    public UrlBuilder(String url) {
        this.url = url;
    }

    /**
     * A null value leaves the key out.
     */
    public void addParam(String key, Object value) {
        // A null key is also skipped. Values are stored through String.valueOf, so an int 18
        // becomes "18" and true becomes "true".
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void setWithGeo(boolean withGeo) {
        this.withGeo = withGeo;
    }

    public void setResponseFormat(ResponseFormat format) {
        responseFormat = format;
    }

    public void setHttpMethod(HttpMethod method) {
        httpMethod = method;
    }

    public void setSearchType(int type) {
        searchType = type;
    }

    public void setSecurityType(int type) {
        securityType = type;
    }

    public void setOfflineSearch(boolean offline) {
        offlineSearch = offline;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("uri_param", new JSONObject(params));
            json.put("with_geo", withGeo);
            // Any format other than JSON, including a null one, is written as "pb".
            json.put("format", responseFormat == ResponseFormat.JSON ? "json" : "pb");
            json.put("method", httpMethod.name());
            json.put("search_type", searchType);
            json.put("security_type", securityType);
            json.put("offline", offlineSearch);
            json.put("cache", cacheEnabled);
            // putOpt leaves out the "name" key entirely while name is null.
            json.putOpt("name", name);
            return json.toString();
        } catch (JSONException e) {
            // A JSON failure makes the request string null, and that null goes back to the caller.
            return null;
        }
    }
}
