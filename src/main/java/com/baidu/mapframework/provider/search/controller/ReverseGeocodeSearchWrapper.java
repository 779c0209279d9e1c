/*
 * Wraps a reverse geocode of a point, optionally on a given floor, into one
 * ReverseGeoCodeSearchParams. It is built in the constructor and the same object is returned on
 * each call. Extras become strings, keeping only non-null values; a null bundle gives an empty
 * map.
 */
package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.query.ReverseGeoCodeSearchParams;

/**
 * 反向地理编码，结果为AddrResult（类型11）
 */
public class ReverseGeocodeSearchWrapper extends SearchWrapper {
    private final ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();

    public ReverseGeocodeSearchWrapper(Point point, String floorId, Bundle extras) {
        params.setPoint(point);
        params.setFloorId(floorId);
        params.setExtParams(toStrings(extras));
    }

    /**
     * Same lookup with no floor id.
     */
    public ReverseGeocodeSearchWrapper(Point point, Bundle extras) {
        this(point, null, extras);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 5;
    }
}
