/*
 * Holds the inputs of a forced keyword search in a city and builds its protobuf GET request URL.
 * The constructor sets defaults: city "-1", ten results per page and no extras. The setters
 * replace the city and the extras. buildUrl then writes the fixed fields, the optional visible
 * bound, the extras and the optional user location, in that order. No security type or offline
 * flag is set on the builder.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.Iterator;
import java.util.Map;

/**
 * 强制搜索使用的请求参数
 */
public class ForceSearchParams implements SearchParams {
    private String word;
    private MapBound currentBound;
    private int zoomLevel;
    private String cityId;
    private Point userLocation;
    private int pageNum;
    private int pageSize;
    /**
     * The caller's map is held by reference and read only when buildUrl runs, so changes made to
     * it before then show up in the URL. A null map means no extras.
     */
    private Map<String, String> extraParams;


    public ForceSearchParams(String word, MapBound currentBound, int zoomLevel,
                             Point userLocation, int pageNum) {
        this.word = word;
        this.zoomLevel = zoomLevel;
        this.currentBound = currentBound;
        this.pageNum = pageNum;
        this.userLocation = userLocation;
        // Default city id until setCityId is called.
        cityId = "-1";
        // Fixed at 10; no setter changes it.
        pageSize = 10;
        extraParams = null;
    }

    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    public void setCityId(String id) {
        cityId = id;
    }

    @Override
    public String buildUrl(SearchDataProvider util) {
        UrlBuilder builder = new UrlBuilder(util.getForceSearchUrl());
        builder.addParam("qt", "con");
        builder.addParam("ie", "utf-8");
        builder.addParam("wd", word);
        builder.addParam("c", cityId);
        builder.addParam("l", zoomLevel);
        builder.addParam("pn", pageNum);
        builder.addParam("rn", pageSize);

        if (currentBound != null) {
            builder.addParam("b",
                    currentBound.toQuery());
        }

        // Extras go after the bound and before loc; a null map skips this step.
        if (extraParams != null) {
            Iterator<Map.Entry<String, String>> iterator = extraParams
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }

        // The user location is sent only when one was given to the constructor.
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
        // A search type is set here, but no security type follows.
        builder.setSearchType(205);
        return builder.toString();
    }
}
