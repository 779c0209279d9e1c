/*
 * Fetches live-bus line suggestions for a typed key, capped at count entries in a city. It can
 * also carry the visible map bound, the zoom level and the user's location. A lambda builds the
 * URL when the engine calls it with its provider, marked rtbus=1 and requesting protobuf. It
 * reports search type 506, the same as SuggestionSearchWrapper.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 实时公交线路联想，结果为SusvrResponse（类型13）
 */
public class RtBusSuggestionSearchWrapper extends SearchWrapper {
    private final String key;
    private final int count;
    private final int cityId;
    private final int level;
    private final MapBound bound;
    private final Point loc;

    public RtBusSuggestionSearchWrapper(String key, int count, int cityId, int level, MapBound bound, Point loc) {
        this.key = key;
        this.count = count;
        this.cityId = cityId;
        this.level = level;
        this.bound = bound;
        this.loc = loc;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getRtBusSuggestSearchUrl());
            builder.addParam("qt", "sug");
            builder.addParam("rtbus", 1);
            builder.addParam("wd", key);
            builder.addParam("rn", count);
            builder.addParam("cid", cityId);
            builder.addParam("l", level);
            // Bound and location are optional; each is sent as its query text only when present.
            builder.addParam("b", bound == null ? null : bound.toQuery());
            builder.addParam("loc", loc == null ? null : loc.toQuery());
            builder.addParam("rp_format", "pb");
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 506;
    }
}
