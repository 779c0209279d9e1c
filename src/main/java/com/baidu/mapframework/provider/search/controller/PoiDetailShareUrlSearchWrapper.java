/*
 * Builds the request for a POI's share short link from a uid. The params are a lambda that, once
 * the engine calls it with its provider, assembles a JSON-format URL from the provider's share
 * endpoint. When the answer comes back as a share result (type 7), SearchResolver stamps it with
 * this wrapper's type 501.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * POI详情的分享短链（类型7）
 */
public class PoiDetailShareUrlSearchWrapper extends SearchWrapper {
    private final String uid;

    public PoiDetailShareUrlSearchWrapper(String uid) {
        this.uid = uid;
    }

    @Override
    public SearchParams getSearchParams() {
        // With no uid there is nothing to share, so no params are made.
        if (uid == null || uid.length() == 0) {
            return null;
        }
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getPoiDetailShareUrlSearchUrl());
            builder.addParam("qt", "surl");
            builder.addParam("share", "poi");
            builder.addParam("uid", uid);
            builder.setResponseFormat(ResponseFormat.JSON);
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 501;
    }
}
