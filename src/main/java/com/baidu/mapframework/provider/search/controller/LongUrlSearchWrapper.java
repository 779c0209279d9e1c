/*
 * Requests expansion of a given URL using query type lurl. The URL is built lazily from the
 * provider with JSON and caching off. The request reports search type 508.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 短链还原为长链，结果为ShareUrlResult（类型7，mResultType 508）
 */
public class LongUrlSearchWrapper extends SearchWrapper {
    private final String url;

    public LongUrlSearchWrapper(String url) {
        this.url = url;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            // The endpoint comes from getLong2ShortUrlSearchUrl, while the qt value lurl selects
            // the expansion.
            UrlBuilder builder = new UrlBuilder(provider.getLong2ShortUrlSearchUrl());
            builder.addParam("qt", "lurl");
            // The stored URL is passed as given; any escaping is left to UrlBuilder.
            builder.addParam("url", url);
            builder.setResponseFormat(ResponseFormat.JSON);
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        // 508 is the code this request reports.
        return 508;
    }
}
