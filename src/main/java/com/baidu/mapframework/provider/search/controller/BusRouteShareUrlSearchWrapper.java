/*
 * Holds the endpoints, names, city, plan index and bus type of a transit plan. getSearchParams
 * turns them into a share-link request URL, and the request reports type 503. The URL is built
 * only when the returned params object is asked for it, using the endpoint of the provider passed
 * in at that time. Because all fields are final, each build yields the same query.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 公交方案的分享短链（类型7）：index为第几个方案，从1起
 */
public class BusRouteShareUrlSearchWrapper extends SearchWrapper {
    private final int cityId;
    private final Point start;
    private final String startName;
    private final Point end;
    private final String endName;
    private final int index;
    private final String busType;

    public BusRouteShareUrlSearchWrapper(int cityId, Point start, String startName, Point end,
                                         String endName, int index, String busType) {
        this.cityId = cityId;
        this.start = start;
        this.startName = startName;
        this.end = end;
        this.endName = endName;
        this.index = index;
        this.busType = busType;
    }

    @Override
    public SearchParams getSearchParams() {
        // SearchParams is supplied as a lambda, so no URL exists until the search layer invokes it
        // with a provider.
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getBusRouteShareUrlSearchUrl());
            builder.addParam("qt", "surl");
            builder.addParam("share", "bus");
            builder.addParam("c", cityId);
            builder.addParam("sn", startName);
            builder.addParam("sp", start == null ? null : start.toQuery());
            builder.addParam("en", endName);
            builder.addParam("ep", end == null ? null : end.toQuery());
            // The plan index is sent as given, with no range check in this class.
            builder.addParam("index", index);
            builder.addParam("bus_type", busType);
            // The response is requested as JSON with caching off, so every share request goes to
            // the server.
            builder.setResponseFormat(ResponseFormat.JSON);
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        // This type code, 503, identifies the request to the search layer, separately from the URL
        // query.
        return 503;
    }
}
