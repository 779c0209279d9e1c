/*
 * Asks for traffic on the user's frequent places. The keyword maps go straight into one
 * TrafficSearchParams, which is built once and returned on each call under search type 20.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.TrafficSearchParams;

import java.util.List;
import java.util.Map;

/**
 * 常用地点的路况，结果类型20
 */
public class RouteTrafficSearchWrapper extends SearchWrapper {
    private final TrafficSearchParams params;

    public RouteTrafficSearchWrapper(List<Map<String, Object>> keywordParams) {
        params = new TrafficSearchParams(keywordParams);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 20;
    }
}
