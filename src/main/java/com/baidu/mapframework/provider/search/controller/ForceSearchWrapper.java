/*
 * Builds a search pinned to one city, once at construction from keyword, bound, level, location,
 * page and extra parameters. The same params object is returned on every call, and the request
 * reports type 7.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.search.ForceSearchParams;

import java.util.Map;

/**
 * 强制在指定城市检索
 */
public class ForceSearchWrapper extends SearchWrapper {
    private final ForceSearchParams params;

    public ForceSearchWrapper(String key, int cityId, int pageNum, MapBound bound, int level,
                              Point loc, Map<String, Object> extParams) {
        params = new ForceSearchParams(key, bound, level, loc, pageNum);
        // The int city id is stored in its decimal string form.
        params.setCityId(String.valueOf(cityId));
        // Extra parameters pass through the base class's toStrings before being attached.
        params.setExtraParams(toStrings(extParams));
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 7;
    }
}
