/*
 * Builds the request for a share short link of a bare map point, carrying its integer coordinates
 * and an optional name and address. A lambda produces the params when the engine calls it with its
 * provider. When the answer comes back as a share result (type 7), SearchResolver stamps it with
 * 502, which separates it from the POI share.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 地图上一个点的分享短链（类型7）
 */
public class PoiRGCShareUrlSearchWrapper extends SearchWrapper {
    private final Point point;
    private final String name;
    private final String addr;

    public PoiRGCShareUrlSearchWrapper(Point point, String name, String addr) {
        this.point = point;
        this.name = name;
        this.addr = addr;
    }

    @Override
    public SearchParams getSearchParams() {
        // The point is the one required input; name and addr may be null.
        if (point == null) {
            return null;
        }
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getPoiRgcShareUrlSearchUrl());
            builder.addParam("qt", "surl");
            builder.addParam("share", "point");
            // Coordinates go as integers from getIntX and getIntY.
            builder.addParam("x", point.getIntX());
            builder.addParam("y", point.getIntY());
            builder.addParam("name", name);
            builder.addParam("addr", addr);
            builder.setResponseFormat(ResponseFormat.JSON);
            builder.setCacheEnabled(false);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 502;
    }
}
