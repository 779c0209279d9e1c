/*
 * Holds the inputs of a general keyword search and builds its protobuf GET request URL. The
 * constructor takes the keyword, visible bound, zoom level, user location and page, and fills the
 * rest with defaults. The setters change the result count, city, extras and offline flag, and
 * buildUrl reads all of them at call time. Output order is the fixed values, then the optional
 * bound, the extras and the optional location, followed by the rp_ fields and the builder
 * settings.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParamTypes.SugType;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.Iterator;
import java.util.Map;

/**
 * 搜索使用的请求参数
 */
public class OneSearchParams implements SearchParams {
    private String word;
    private MapBound currentBound;
    private int zoomLevel;
    private String cityId;
    private Point userLocation;
    private int pageNum;
    private int resultNum;
    private int routeTraffic;
    /**
     * The caller's map is held by reference and returned as is by getExtraParams. A null map means
     * no extras.
     */
    private Map<String, String> extraParams;
    /**
     * False unless setOfflineSearch is called; it is passed to the builder at the end of buildUrl.
     */
    private boolean offlineSearch;
    private int requestType;
    private int lrnCount;
    private int extInfo;
    private SugType sugType;

    public OneSearchParams(String word, MapBound currentZoomBound,
                           int zoomLevel, Point userLoc, int pageNum) {
        this.word = word;
        this.zoomLevel = zoomLevel;
        currentBound = currentZoomBound;
        this.pageNum = pageNum;
        userLocation = userLoc;
        // Defaults are city "0", 10 results per page, route_traffic 1, req 1 and lrn 20. Of these
        // fields, only the city and the result count have setters.
        cityId = "0";
        resultNum = 10;
        routeTraffic = 1;
        requestType = 1;
        lrnCount = 20;
        // 1<<5 equals 32, a single bit at position 5; no setter changes it.
        extInfo = 1<<5;
        // sugType starts as USER, and nothing else writes it, so it is never null in buildUrl.
        sugType = SugType.USER;
        extraParams = null;
    }

    public void setResultNum(int num) {
        resultNum = num;
    }

    public void setOfflineSearch(boolean isoffline) {
        offlineSearch = isoffline;
    }

    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    public void setCityId(String id) {
        cityId = id;
    }

    public String getWord() {
        return word;
    }

    public MapBound getZoomBound() {
        return currentBound;
    }

    public int getPageNum() {
        return pageNum;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public String buildUrl(SearchDataProvider util) {
        UrlBuilder builder = new UrlBuilder(util.getOneSearchUrl());
        builder.addParam("qt", "s");
        builder.addParam("ie", "utf-8");
        // Sends the value returned by sugType.getValue(), not the enum name.
        builder.addParam("sug", sugType.getValue());
        builder.addParam("l", zoomLevel);
        builder.addParam("wd", word);
        builder.addParam("c", cityId);
        builder.addParam("pn", pageNum);
        builder.addParam("rn", resultNum);
        builder.addParam("route_traffic", routeTraffic);
        builder.addParam("req",
                requestType);
        builder.addParam("lrn",
                lrnCount);
        builder.addParam("extinfo", extInfo);

        if (currentBound != null) {
            builder.addParam("b",
                    currentBound.toQuery());
        }

        // Extras come after b and before loc; a null map skips them.
        if (extraParams != null) {
            Iterator<Map.Entry<String, String>> iterator = extraParams
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }

        if (userLocation != null) {
            builder.addParam("loc",
                    userLocation.toQuery());
        }

        builder.addParam("rp_version", 1);
        builder.addParam("rp_format", "pb");
        builder.addParam("rp_oue", 1);
        builder.setWithGeo(true);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);

        builder.setSearchType(201);
        builder.setSecurityType(11);

        // Applies whatever setOfflineSearch last stored, false by default.
        builder.setOfflineSearch(offlineSearch);

        return builder.toString();
    }
}
