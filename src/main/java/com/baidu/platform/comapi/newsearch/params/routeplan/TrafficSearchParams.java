/*
 * Builds a traffic request: qt=mrtl and a keywords JSON array with one object per map, in list
 * order, followed by rp_format=pb. It asks for protobuf by GET with caching off, and geo, search
 * type and offline keep their defaults.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 分时路况：每个关键地点（家、公司）一组参数，结果为Mrtl
 */
public class TrafficSearchParams implements SearchParams {
    private final List<Map<String, Object>> keywordParams;

    public TrafficSearchParams(List<Map<String, Object>> keywordParams) {
        this.keywordParams = keywordParams;
    }

    @Override
    public String buildUrl(SearchDataProvider provider) {
        UrlBuilder builder = new UrlBuilder(provider.getRouteTrafficSearchUrl());
        builder.addParam("qt", "mrtl");
        JSONArray keywords = new JSONArray();
        // A null list still sends keywords, as the empty array "[]".
        if (keywordParams != null) {
            for (Map<String, Object> param : keywordParams) {
                // Each map becomes a JSON object, so two maps give a two-element array of objects.
                keywords.put(new JSONObject(param));
            }
        }
        builder.addParam("keywords", keywords.toString());
        builder.addParam("rp_format", "pb");
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);
        builder.setCacheEnabled(false);
        return builder.toString();
    }
}
