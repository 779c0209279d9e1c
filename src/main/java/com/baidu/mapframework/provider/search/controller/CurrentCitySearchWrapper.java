/*
 * Asks which city covers a given map bound. The URL is built lazily from the provider with the
 * bound's query form, and a JSON response is requested. The type code 4 is set both on the URL
 * builder and through getSearchType, so both places report the same value.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 地图范围所在城市，JSON结果类型4
 */
public class CurrentCitySearchWrapper extends SearchWrapper {
    private final MapBound bound;

    public CurrentCitySearchWrapper(MapBound bound) {
        this.bound = bound;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getCurrentCitySearchUrl());
            builder.addParam("qt", "cen");
            // A null bound is sent as a null value rather than calling toQuery on it.
            builder.addParam("b", bound == null ? null : bound.toQuery());
            builder.setResponseFormat(ResponseFormat.JSON);
            // This number must stay equal to getSearchType's 4 if either one changes. No cache
            // setting is made here, so the builder's default applies.
            builder.setSearchType(4);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 4;
    }
}
