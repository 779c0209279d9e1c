/*
 * Wraps a bus-line detail request for one line uid in a city, built once in the constructor. It is
 * reported with search type 12.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.bus.BusLineDetailParams;

/**
 * 公交线路详情，结果类型12
 */
public class BusLineDetailSearchWrapper extends SearchWrapper {
    private final BusLineDetailParams params;

    public BusLineDetailSearchWrapper(String cityId, String uid, Bundle extras) {
        // The constructor takes the city first, but BusLineDetailParams receives the uid first, so
        // the two arguments swap places here.
        params = new BusLineDetailParams(uid, cityId, toStrings(extras));
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 12;
    }
}
