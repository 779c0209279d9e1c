/*
 * Builds the GET request URL for a bus line detail lookup identified by a line uid and a city id.
 * The constructor copies any extra parameters into the object's own map. Each buildUrl call then
 * writes the fixed query fields, then the extras, and then configures the builder for a JSON
 * response with a search type and a security type.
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
 * 公交详情
 */
public class BusLineDetailParams implements SearchParams {

    static final String TAG = BusLineDetailParams.class.getSimpleName();

    private String uid;
    private String cityId;
    /**
     * Holds this object's own copy of the caller's extras, so later changes to the caller's map do
     * not reach the URL. It is never null and may be empty.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    public BusLineDetailParams(String uid, String cityId,
                               Map<String, String> extraParams) {
        super();

        this.uid = uid;
        this.cityId = cityId;
        if (extraParams != null && !extraParams.isEmpty()) {
            this.extraParams.putAll(extraParams);
        }
    }

    @Override
    public String buildUrl(SearchDataProvider searchDataProvider) {
        UrlBuilder builder = new UrlBuilder(searchDataProvider
                .getBuslineDetailSearchUrl());

        builder.addParam("qt", "bsl");

        builder.addParam("rt_info", 1);
        builder.addParam("ie", "utf-8");
        builder.addParam("oue", 0);
        builder.addParam("c", this.cityId);

        builder.addParam("uid", this.uid);
        builder.addParam("ugc_num", 2);
        // Current time in milliseconds, so two buildUrl calls normally produce different URLs.
        builder.addParam("t", System.currentTimeMillis());

        // Extras are appended after all fixed fields. Their order among themselves follows HashMap
        // iteration, which is unspecified.
        if (!extraParams.isEmpty()) {
            Set<Map.Entry<String, String>> extras = extraParams.entrySet();

            for (Map.Entry<String, String> e : extras) {
                builder.addParam(e.getKey(), e.getValue());
            }
        }

        builder.setWithGeo(false);
        builder.setResponseFormat(ResponseFormat.JSON);
        builder.setHttpMethod(HttpMethod.GET);
        builder.setSearchType(209);
        builder.setSecurityType(18);
        return builder.toString();
    }

}
