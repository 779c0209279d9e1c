/*
 * Holds the inputs of an area search (keyword, area bound, visible bound, zoom level, user
 * location and page) and turns them into a protobuf GET request URL. setExtraParams stores the
 * caller's map by reference and immediately re-resolves the from value through SearchParamUtils.
 * Extras must therefore be set before buildUrl for from to be picked up. buildUrl writes the fixed
 * fields and the optional from, then the extras after adding a center_rank entry, and finally the
 * optional bounds and location.
 */
package com.baidu.platform.comapi.newsearch.params.search;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParamUtils;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 区域搜索使用的请求参数
 */
public class AreaSearchParams implements SearchParams {

    /**
     * This is the caller's map itself, not a copy: buildUrl adds center_rank to it, so the caller
     * sees that entry afterwards. If it is still null at buildUrl time, an empty map is created
     * and stored here.
     */
    private Map<String, String> extraParams;
    private String city;

    private int pageNum;
    private int pageSize;

    /**
     * Null after construction; only applyFromParam changes it, and only setExtraParams calls that.
     */
    private String fromParam;
    private String word;
    private MapBound areaBound;
    private MapBound currentBound;
    private int zoomLevel;
    private Point userLocation;
    private boolean offlineSearch;

    public AreaSearchParams(String word, MapBound areaBound,
                            MapBound currentZoomBound, int zoomLevel, Point userLoc, int pageNum) {
        this.word = word;
        this.pageNum = pageNum;
        this.currentBound = currentZoomBound;
        this.areaBound = areaBound;
        this.zoomLevel = zoomLevel;
        userLocation = userLoc;
        // Page size is fixed at 10; no setter changes it.
        pageSize = 10;
        fromParam = null;
        city = "-1";
    }

    /**
     * 应用from参数
     */
    private void applyFromParam() {
        // Recomputed from the current fromParam and the current extras map on every setExtraParams
        // call.
        fromParam = SearchParamUtils.resolveParam(
                fromParam, "from", extraParams);
    }


    public String getWord() {
        return word;
    }

    public MapBound getAreaBound() {
        return areaBound;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setOfflineSearch(boolean isoffline) {
        offlineSearch = isoffline;
    }

    public void setCity(String info) {
        city = info;
    }


    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
        applyFromParam();
    }

    /**
     * 获取额外参数
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public String buildUrl(SearchDataProvider util) {
        UrlBuilder builder = new UrlBuilder(util.getAreaSearchUrl());

        builder.addParam("qt", "bd2");
        builder.addParam("ie", "utf-8");
        builder.addParam("l", zoomLevel);
        builder.addParam("wd", word);
        builder.addParam("pn", pageNum);
        builder.addParam("rn", pageSize);

        // 加入from参数
        if (!TextUtils.isEmpty(fromParam)) {
            builder.addParam("from", fromParam);
        }

        // With no extras set, a new map is created and kept in the field so center_rank can be
        // added to it.
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }

        // Rank is "3" when the extras hold a distance key and "2" otherwise. For example, extras
        // {distance=500} give center_rank=3, and empty extras give center_rank=2. A center_rank
        // supplied by the caller is overwritten.
        String centerRank = "2";
        if (extraParams.containsKey("distance")) {
            centerRank = "3";
        }
        //用于检索排序
        extraParams.put("center_rank", centerRank);
        Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            builder.addParam(entry.getKey(), entry.getValue());
        }

        // Each optional geometry below is sent only when non-null, in its own toQuery form.
        if (currentBound != null) {
            builder.addParam("b",
                    currentBound.toQuery());
        }

        if (userLocation != null) {
            builder.addParam("loc",
                    userLocation.toQuery());
        }

        if (areaBound != null) {
            builder.addParam("ar",
                    areaBound.toQuery());
        }

        builder.addParam("rp_version", 1);
        builder.addParam("rp_format", "pb");
        builder.addParam("rp_oue", 1);

        builder.setWithGeo(true);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);

        builder.setSearchType(204);
        builder.setSecurityType(21);

        // False unless setOfflineSearch was called before this buildUrl.
        builder.setOfflineSearch(offlineSearch);

        return builder.toString();
    }
}
