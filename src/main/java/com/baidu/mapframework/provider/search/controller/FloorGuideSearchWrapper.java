/*
 * Requests the indoor floor guide of one building by its id. The URL is built lazily from the
 * provider's floor-guide endpoint, and the request reports type 22.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 室内楼层导览，结果为IndoorInf（类型22）
 */
public class FloorGuideSearchWrapper extends SearchWrapper {
    private final String buildingId;

    public FloorGuideSearchWrapper(String buildingId) {
        this.buildingId = buildingId;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getFloorGuideSearchUrl());
            builder.addParam("qt", "indoor_inf");
            builder.addParam("bid", buildingId);
            // The protobuf format is requested through an rp_format query parameter, not through
            // setResponseFormat as the JSON wrappers do.
            builder.addParam("rp_format", "pb");
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 22;
    }
}
