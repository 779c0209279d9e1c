/*
 * Requests live arrival data for one bus line at one station in a city, as a protobuf answer and
 * with caching off on the builder. The URL is built only when the engine invokes the returned
 * lambda with its provider, which reads the three ids from the params object at that moment.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 实时公交
 */
public class RealTimeBusSearchWrapper extends SearchWrapper {

    /**
     * Plain holder of the three ids; the wrapper keeps the reference, so later changes to it reach
     * any URL built afterwards.
     */
    public static class RealTimeBusParams {
        public String cityId;
        public String lineUid;
        public String stationUid;
    }

    private final RealTimeBusParams params;

    public RealTimeBusSearchWrapper(RealTimeBusParams params) {
        this.params = params;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getRealTimeBusSearchUrl());
            builder.addParam("qt", "rtbus");
            builder.addParam("c", params.cityId);
            builder.addParam("line", params.lineUid);
            builder.addParam("station", params.stationUid);
            builder.addParam("rp_format", "pb");
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 23;
    }
}
