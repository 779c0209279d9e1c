/*
 * Describes a suggestion query for a typed word and builds its request string. The word, type,
 * city id, bound, level and location are fixed in the constructor, and only the offline flag can
 * change. buildUrl sends qt=sug, ie=utf-8, wd, type, cid and l, then b and loc when present, then
 * rp_format=pb. It asks for a protobuf response by GET with geo data and search type 506.
 */
package com.baidu.platform.comapi.newsearch.params.query;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 输入联想，结果为SusvrResponse（类型13）
 */
public class SuggestionSearchParams implements SearchParams {
    private final String word;
    private final int type;
    private final String cityId;
    private final MapBound mapBound;
    private final int level;
    private final Point location;
    private boolean offlineSearch;

    public SuggestionSearchParams(String word, int type, String cityId, MapBound mapBound,
                                  int level, Point location) {
        this.word = word;
        this.type = type;
        this.cityId = cityId;
        this.mapBound = mapBound;
        this.level = level;
        this.location = location;
    }

    public void setOfflineSearch(boolean offline) {
        offlineSearch = offline;
    }

    @Override
    public String buildUrl(SearchDataProvider provider) {
        UrlBuilder builder = new UrlBuilder(provider.getSuggestSearchUrl());
        builder.addParam("qt", "sug");
        builder.addParam("ie", "utf-8");
        builder.addParam("wd", word);
        // type and level are ints, so they are always sent, 0 included; a null word or city id is
        // left out.
        builder.addParam("type", type);
        builder.addParam("cid", cityId);
        builder.addParam("l", level);
        if (mapBound != null) {
            // The bound and location go in as the text their toQuery methods return.
            builder.addParam("b", mapBound.toQuery());
        }
        if (location != null) {
            builder.addParam("loc", location.toQuery());
        }
        // rp_format=pb goes into the query string, while setResponseFormat records the same
        // protobuf choice in the engine settings.
        builder.addParam("rp_format", "pb");
        builder.setWithGeo(true);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);
        builder.setSearchType(506);
        builder.setOfflineSearch(offlineSearch);
        return builder.toString();
    }
}
