/*
 * Builds the GET request URL for the detail of one point of interest selected by uid. Extras
 * passed to the constructor are copied once. setOfflineSearch and setName only store values, which
 * buildUrl later hands to the builder, so they must be called before buildUrl to take effect. The
 * request asks for a protobuf response with the geo flag on.
 */
package com.baidu.platform.comapi.newsearch.params.bus;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * POI详情
 */
public class PoiDetailParams implements SearchParams {

    static final String TAG = PoiDetailParams.class.getSimpleName();

    private String uid;
    /**
     * Holds this object's own copy of the constructor's extras; it is never null.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();
    private boolean offlineSearch;
    /**
     * Stays null until setName is called and is passed to the builder as is.
     */
    private String name;

    public PoiDetailParams(String uid, Map<String, String> extraParams) {
        super();

        this.uid = uid;
        if (extraParams != null && !extraParams.isEmpty()) {
            this.extraParams.putAll(extraParams);
        }
    }


    public void setOfflineSearch(boolean isoffline) {
        offlineSearch = isoffline;
    }

    /**
     * 设置POI名称
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String buildUrl(SearchDataProvider searchDataProvider) {
        UrlBuilder builder = new UrlBuilder(searchDataProvider
                .getPoiDetailSearchUrl());
        builder.addParam("qt", "inf");

        builder.addParam("rt_info", 1);
        builder.addParam("ie", "utf-8");
        builder.addParam("uid", this.uid);
        // Timestamp in milliseconds, so repeated calls normally give different URLs.
        builder.addParam("t", System.currentTimeMillis());

        // Extras go between the timestamp and the rp_ fields, unlike the bus list request, where
        // they come last.
        if (!extraParams.isEmpty()) {
            Set<Map.Entry<String, String>> extras = extraParams.entrySet();

            for (Map.Entry<String, String> e : extras) {
                builder.addParam(e.getKey(), e.getValue());
            }
        }

        builder.addParam("rp_version", 1);
        builder.addParam("rp_format", "pb");
        builder.addParam("rp_oue", 1);

        builder.setWithGeo(true);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);

        builder.setSearchType(211);
        builder.setSecurityType(6);

        builder.setOfflineSearch(offlineSearch);

        builder.setName(name);
        return builder.toString();
    }

}
