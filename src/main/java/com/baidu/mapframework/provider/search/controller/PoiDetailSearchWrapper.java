/*
 * Wraps a request for the details of one POI uid, together with extra bundle values. The params
 * are built in the constructor and can still take a name afterwards. The request reports search
 * type 6.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.bus.PoiDetailParams;

/**
 * POI详情，结果类型6
 */
public class PoiDetailSearchWrapper extends SearchWrapper {
    private final PoiDetailParams params;

    public PoiDetailSearchWrapper(String uid, Bundle extras) {
        // The bundle's values pass through the base class's toStrings before reaching the params.
        params = new PoiDetailParams(uid, toStrings(extras));
    }

    /** The POI's name, sent with the request. */
    public void setGeoname(String name) {
        // This changes the same params object that getSearchParams returns, so it only affects
        // requests built after this call.
        params.setName(name);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        // 6 is the type reported for a detail request.
        return 6;
    }
}
