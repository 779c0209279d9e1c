/*
 * Holds a driving route's endpoints, their names and each endpoint's city. getSearchParams turns
 * them into a share-link request URL built lazily from the provider's endpoint, and the request
 * reports type 504. Unlike the transit variant, start and end each carry their own city code (sc
 * and ec) in addition to the overall city c.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 驾车路线的分享短链（类型7）
 */
public class CarRouteShareUrlSearchWrapper extends SearchWrapper {
    private final int cityId;
    private final Point start;
    private final String startName;
    private final int startCity;
    private final Point end;
    private final String endName;
    private final int endCity;

    public CarRouteShareUrlSearchWrapper(int cityId, Point start, String startName, int startCity,
                                         Point end, String endName, int endCity) {
        this.cityId = cityId;
        this.start = start;
        this.startName = startName;
        this.startCity = startCity;
        this.end = end;
        this.endName = endName;
        this.endCity = endCity;
    }

    @Override
    public SearchParams getSearchParams() {
        // The lambda defers URL building until the search layer supplies a provider.
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getCarRouteShareUrlSearchUrl());
            builder.addParam("qt", "surl");
            builder.addParam("share", "car");
            builder.addParam("c", cityId);
            builder.addParam("sn", startName);
            builder.addParam("sp", start == null ? null : start.toQuery());
            // startCity and endCity may differ from cityId, for example on a route that crosses
            // cities.
            builder.addParam("sc", startCity);
            builder.addParam("en", endName);
            builder.addParam("ep", end == null ? null : end.toQuery());
            builder.addParam("ec", endCity);
            // JSON response with no caching, so repeated shares of the same route still hit the
            // server.
            builder.setResponseFormat(ResponseFormat.JSON);
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        // 504 is the code the search layer sees for this request.
        return 504;
    }
}
