/*
 * Builds a real-time bus line recommendation request: qt=rtbl with the city id, the recommend,
 * flag and version ints, and a locations string, all fixed at construction. It asks for protobuf
 * by GET with caching off. Geo, search type and offline keep UrlBuilder's defaults of off, 0 and
 * off.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 实时公交推荐线路
 */
public class RecommendLineParams implements SearchParams {
    private final String cityId;
    private final int recommend;
    private final int flag;
    private final int version;
    private final String locations;

    public RecommendLineParams(String cityId, int recommend, int flag, int version, String locations) {
        this.cityId = cityId;
        this.recommend = recommend;
        this.flag = flag;
        this.version = version;
        this.locations = locations;
    }

    @Override
    public String buildUrl(SearchDataProvider provider) {
        UrlBuilder builder = new UrlBuilder(provider.getRealTimeBusLineRecommendSearchUrl());
        builder.addParam("qt", "rtbl");
        builder.addParam("c", cityId);
        // The three ints are always sent, 0 included; a null city id or locations string is left
        // out.
        builder.addParam("recommend", recommend);
        builder.addParam("flag", flag);
        builder.addParam("version", version);
        builder.addParam("locs", locations);
        builder.addParam("rp_format", "pb");
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);
        // Writes "cache":false into the request, so the engine settings carry caching as off for
        // this query.
        builder.setCacheEnabled(false);
        return builder.toString();
    }
}
