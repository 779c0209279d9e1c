/*
 * Wraps a bus-line list request, built once at construction from location, city, keyword, page,
 * page size and a real-time-bus flag. It is reported with search type 21.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.bus.BusLineListParams;

/**
 * 公交线路列表，结果类型21
 */
public class BusLineListSearchWrapper extends SearchWrapper {
    private final BusLineListParams params;

    public BusLineListSearchWrapper(GeoPoint location, String city, String key, int pageNum,
                                    int resultNum, int rtBusOnly) {
        // Arguments pass through in the same order they were given. rtBusOnly is an int flag, not
        // a boolean.
        params = new BusLineListParams(location, city, key, pageNum, resultNum, rtBusOnly);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 21;
    }
}
