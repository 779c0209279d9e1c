/*
 * Wraps an input suggestion query into one SuggestionSearchParams, built in the constructor and
 * returned on each call under search type 506.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.query.SuggestionSearchParams;

/**
 * 输入联想，结果类型13
 */
public class SuggestionSearchWrapper extends SearchWrapper {
    private final SuggestionSearchParams params;

    public SuggestionSearchWrapper(String key, int type, int cityId, MapBound bound, int level, Point loc) {
        // The numeric city id becomes its decimal string, e.g. 131 gives "131".
        params = new SuggestionSearchParams(key, type, String.valueOf(cityId), bound, level, loc);
    }

    public SuggestionSearchWrapper(String key, int type, Point loc, String cityId) {
        // This variant has no map bound and level 0, and takes the city id as text.
        params = new SuggestionSearchParams(key, type, cityId, null, 0, loc);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 506;
    }
}
