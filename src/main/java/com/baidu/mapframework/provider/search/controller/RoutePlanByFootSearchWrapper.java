/*
 * Plans a walking route, sending the start, end and via nodes as JSON inside a URL. A lambda
 * builds the URL when the engine calls it with its provider. The fields are kept as given and read
 * only at that moment. Search type 9 is set on the builder and reported by getSearchType, and the
 * answer is requested in protobuf.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 步行算路，结果为WalkPlan（类型9）
 */
public class RoutePlanByFootSearchWrapper extends SearchWrapper {
    private final RouteNode2 start;
    private final RouteNode2 end;
    private final List<RouteNode2> throughNodes;
    private final String cityId;
    private final String startCityId;
    private final String endCityId;
    private final MapBound bound;
    private final int level;
    private final Map<String, Object> sugLog;

    public RoutePlanByFootSearchWrapper(RouteNode2 start, RouteNode2 end, List<RouteNode2> throughNodes,
                                        String cityId, String startCityId, String endCityId,
                                        MapBound bound, int level, Map<String, Object> sugLog) {
        this.start = start;
        this.end = end;
        this.throughNodes = throughNodes;
        this.cityId = cityId;
        this.startCityId = startCityId;
        this.endCityId = endCityId;
        this.bound = bound;
        this.level = level;
        this.sugLog = sugLog;
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getRoutePlanByFootUrl());
            builder.addParam("qt", "walkplan");
            builder.addParam("ie", "utf-8");
            // A null node still converts to an empty RoutePlanNode2, so its JSON is sent rather
            // than skipped.
            builder.addParam("sn", RouteSearchUtils.createRouteNodeInfo(start).toJsonString());
            builder.addParam("en", RouteSearchUtils.createRouteNodeInfo(end).toJsonString());
            // Via nodes go as a JSON array of node JSON strings; a null list gives "[]".
            builder.addParam("wp", RouteSearchUtils.toJson(throughNodes));
            builder.addParam("c", cityId);
            builder.addParam("sc", startCityId);
            builder.addParam("ec", endCityId);
            // Bound and suggestion log are optional; the log map is serialised to one JSON object
            // string.
            builder.addParam("b", bound == null ? null : bound.toQuery());
            builder.addParam("l", level);
            builder.addParam("sug_log", sugLog == null ? null : new JSONObject(sugLog).toString());
            builder.addParam("rp_format", "pb");
            builder.setSearchType(9);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 9;
    }
}
