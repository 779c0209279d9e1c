/*
 * Describes one reverse-geocoding query and turns it into the engine's request string. The setters
 * fill the point, floor, extra parameters and offline flag. buildUrl then writes qt=rgc and
 * ie=utf-8, the point's integer x and y, the floor and then the extras, and asks for GET with geo
 * data.
 */
package com.baidu.platform.comapi.newsearch.params.query;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 反向地理编码：坐标到地址，结果为JSON（类型44）
 */
public class ReverseGeoCodeSearchParams implements SearchParams {
    private Point point;
    private String floorId;
    /**
     * Keeps the extras in the order they were put; each setExtParams call merges into what earlier
     * calls left.
     */
    private final Map<String, Object> extParams = new LinkedHashMap<String, Object>();
    private boolean offlineSearch;

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    /**
     * Entries are copied and sent after the fixed keys.
     */
    public void setExtParams(Map<String, ?> params) {
        if (params != null) {
            // When a key repeats across calls, its first position is kept and the newer value
            // wins.
            extParams.putAll(params);
        }
    }

    public void setOfflineSearch(boolean offline) {
        offlineSearch = offline;
    }

    @Override
    public String buildUrl(SearchDataProvider provider) {
        UrlBuilder builder = new UrlBuilder(provider.getReverseGeoCodeSearchUrl());
        builder.addParam("qt", "rgc");
        builder.addParam("ie", "utf-8");
        // Without a point, neither x nor y is sent.
        if (point != null) {
            builder.addParam("x", point.getIntX());
            builder.addParam("y", point.getIntY());
        }
        builder.addParam("floor", floorId);
        // An extra whose key matches a fixed key such as "qt" overwrites that value in its earlier
        // slot. An extra with a null value is dropped.
        for (Map.Entry<String, Object> e : extParams.entrySet()) {
            builder.addParam(e.getKey(), e.getValue());
        }
        builder.setWithGeo(true);
        builder.setResponseFormat(ResponseFormat.JSON);
        builder.setHttpMethod(HttpMethod.GET);
        builder.setSearchType(44);
        builder.setOfflineSearch(offlineSearch);
        return builder.toString();
    }
}
