/*
 * Builds a keyword search once, at construction, from keyword, city id string, bound, level,
 * location, page and extra parameters. The same params object is returned each time, and the
 * request reports search type 1.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.search.OneSearchParams;

import java.util.Map;

/**
 * 关键词检索
 */
public class OneSearchWrapper extends SearchWrapper {
    private final OneSearchParams params;

    public OneSearchWrapper(String key, String cityId, int pageNum, MapBound bound, int level,
                            Point loc, Map<String, Object> extParams) {
        params = new OneSearchParams(key, bound, level, loc, pageNum);
        // The city id is already a string and is stored as given, unlike the int-taking wrappers.
        params.setCityId(cityId);
        // Extra parameters pass through the base class's toStrings before being attached.
        params.setExtraParams(toStrings(extParams));
    }

    public OneSearchWrapper(String key, String cityId, MapBound bound, Point loc,
                            Map<String, Object> extParams) {
        // Shortcut for the first page at level 0.
        this(key, cityId, 0, bound, 0, loc, extParams);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 1;
    }
}
