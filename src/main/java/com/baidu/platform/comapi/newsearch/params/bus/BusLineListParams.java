/*
 * Builds the GET request URL for a bus line list search by keyword around a location within a
 * city, paged by page number and result count. The constructor fixes the search inputs.
 * addExtraParams may be called any number of times before buildUrl to merge in more fields.
 * buildUrl then writes the fixed fields, then the extras, and asks for a protobuf response. No
 * timestamp, search type or security type is set on this request.
 */
package com.baidu.platform.comapi.newsearch.params.bus;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.UrlBuilder.HttpMethod;
import com.baidu.platform.comapi.newsearch.UrlBuilder.ResponseFormat;
import com.baidu.platform.comapi.newsearch.SearchDataProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 公交列表
 */
public class BusLineListParams implements SearchParams {
    static final String TAG = BusLineListParams.class.getSimpleName();

    private GeoPoint location;
    private String cityId;
    private String keyWord;
    private int resultNum;
    private int pageNum;

    /**
     * Sent unchanged as rtbus_only; the class does not check its value.
     */
    private int rtBusOnly;

    private Map<String, String> extraParams = new HashMap<String, String>();

    public BusLineListParams(GeoPoint location, String cityId, String word,
                             int pageNum, int resultNum, int rtBusOnly) {
        super();

        this.cityId = cityId;
        this.keyWord = word;
        this.pageNum = pageNum;
        this.resultNum = resultNum;
        this.location = location;
        this.rtBusOnly = rtBusOnly;
    }

    /**
     * Merges into the existing extras, so a key already present is overwritten by the new value. A
     * null or empty map is ignored, and calls made after buildUrl only affect later URLs.
     */
    public void addExtraParams(Map<String, String> extraParam) {
        if (extraParam != null && !extraParam.isEmpty()) {
            extraParams.putAll(extraParam);
        }
    }

    @Override
    public String buildUrl(SearchDataProvider searchDataProvider) {
        UrlBuilder builder = new UrlBuilder(searchDataProvider
                .getBuslineListSearchUrl());

        builder.addParam("qt", "bl");
        builder.addParam("ie", "utf-8");
        builder.addParam("city", this.cityId);

        // location must not be null here. Longitude comes first, then latitude, both as E6
        // integers; for example longitude 116404000 and latitude 39915000 give
        // "116404000,39915000".
        builder.addParam("pos", String.format("%d,%d",
                location.getLongitudeE6(), location.getLatitudeE6()));
        builder.addParam("word", this.keyWord);
        builder.addParam("pn", this.pageNum);
        builder.addParam("rn", this.resultNum);

        builder.addParam("rt_info", 1);
        builder.addParam("rtbus_only", rtBusOnly);

        builder.addParam("rp_version", 1);
        builder.addParam("rp_oue", 1);
        builder.addParam("rp_format", "pb");

        // Extras come after the rp_ fields, so every fixed field precedes them.
        if (!extraParams.isEmpty()) {

            Set<Map.Entry<String, String>> extraeSet = extraParams.entrySet();

            for (Map.Entry<String, String> e : extraeSet) {
                builder.addParam(e.getKey(), e.getValue());
            }
        }

        builder.setWithGeo(false);
        builder.setResponseFormat(ResponseFormat.PROTOBUF);
        builder.setHttpMethod(HttpMethod.GET);

        return builder.toString();
    }
}
