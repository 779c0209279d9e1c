/*
 * Searches for keyword points inside one or more map bounds, at a zoom level. The URL is built
 * lazily from the provider's general-POI endpoint, with JSON and caching off. The request reports
 * search type 3.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 背景POI检索：地图范围内关键词的点，给背景图层用（JSON结果类型15）
 */
public class GeneralPOISearchWrapper extends SearchWrapper {
    private final String key;
    private final String[] bounds;
    private final int level;

    public GeneralPOISearchWrapper(String key, String[] bounds, int level) {
        this.key = key;
        this.bounds = bounds;
        this.level = level;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getGeneralPoiSearchUrl());
            builder.addParam("qt", "bkg");
            builder.addParam("wd", key);
            // Bound strings are joined with ";", so {"a", "b"} becomes "a;b". A null array is sent
            // as a null value, while an empty array gives an empty string.
            builder.addParam("b", bounds == null ? null : android.text.TextUtils.join(";", bounds));
            // The level is sent exactly as passed to the constructor.
            builder.addParam("l", level);
            builder.setResponseFormat(ResponseFormat.JSON);
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        // 3 is the type the search layer sees for this request.
        return 3;
    }
}
