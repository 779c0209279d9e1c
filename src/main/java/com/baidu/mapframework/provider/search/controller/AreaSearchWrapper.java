/*
 * Builds an area-search request once, at construction, from keyword, city, area, map bound, level,
 * location and page. The prepared params object is handed out unchanged by getSearchParams, and
 * the request is tagged with type 2. Extra parameters go through the base class's toStrings before
 * being attached.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.search.AreaSearchParams;

import java.util.Map;

/**
 * 区域检索：在areaBound内找关键词
 */
public class AreaSearchWrapper extends SearchWrapper {
    private final AreaSearchParams params;

    public AreaSearchWrapper(String key, int cityId, int pageNum, int level, MapBound areaBound,
                             MapBound mapBound, Point loc, Map<String, Object> extParams) {
        // The area bound limits the search, while the separate map bound describes the visible
        // map.
        params = new AreaSearchParams(key, areaBound, mapBound, level, loc, pageNum);
        // The int city id is sent in its decimal string form, for example 131 becomes "131".
        params.setCity(String.valueOf(cityId));
        params.setExtraParams(toStrings(extParams));
    }

    public AreaSearchWrapper(String key, int cityId, MapBound areaBound, Point loc,
                             Map<String, Object> extParams) {
        // Shortcut for the first page at level 0, using the search area itself as the map bound.
        this(key, cityId, 0, 0, areaBound, areaBound, loc, extParams);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 2;
    }
}
