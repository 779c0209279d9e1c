/*
 * Plans a public transport route between two nodes, in one city or across cities. The URL is built
 * by a lambda when the engine calls it with its provider. Start and end nodes go through
 * RouteSearchUtils and travel as JSON text, while the strategy, cross-city and train options
 * travel as plain numbers. Type 48 is set on the builder and reported as the search type, and
 * SearchResolver's error path checks for that value to map a failed bus plan to 10 or 48.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.UrlBuilder;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import org.json.JSONObject;

import java.util.Map;

/**
 * 公交算路，结果为Bus（类型10，跨城19）；失败时错误类型10，跨城48
 */
public class RoutePlanByBusSearchWrapper extends SearchWrapper {
    private final RouteNode2 start;
    private final RouteNode2 end;
    private final String cityId;
    private final String startCityId;
    private final String endCityId;
    private final MapBound bound;
    private final int level;
    private final RoutePlanByBusStrategy strategy;
    private final int crossCityStrategy;
    private final int trainNumStrategy;
    private final int crossCityBusType;
    private final String date;
    private final Map<String, Object> sugLog;

    public RoutePlanByBusSearchWrapper(RouteNode2 start, RouteNode2 end, String cityId, String startCityId,
                                       String endCityId, MapBound bound, int level,
                                       RoutePlanByBusStrategy strategy, int crossCityStrategy,
                                       int trainNumStrategy, int crossCityBusType, String date,
                                       Map<String, Object> sugLog) {
        this.start = start;
        this.end = end;
        this.cityId = cityId;
        this.startCityId = startCityId;
        this.endCityId = endCityId;
        this.bound = bound;
        this.level = level;
        // A null strategy falls back to RECOMMEND, so the lambda can call strategy.getValue()
        // without a check.
        this.strategy = strategy == null ? RoutePlanByBusStrategy.RECOMMEND : strategy;
        this.crossCityStrategy = crossCityStrategy;
        this.trainNumStrategy = trainNumStrategy;
        this.crossCityBusType = crossCityBusType;
        this.date = date;
        this.sugLog = sugLog;
    }

    /**
     * Variant without a train strategy; "fy" is then sent as 0.
     */
    public RoutePlanByBusSearchWrapper(RouteNode2 start, RouteNode2 end, String cityId, String startCityId,
                                       String endCityId, MapBound bound, int level,
                                       RoutePlanByBusStrategy strategy, int crossCityStrategy,
                                       int crossCityBusType, String date, Map<String, Object> sugLog) {
        this(start, end, cityId, startCityId, endCityId, bound, level, strategy, crossCityStrategy, 0,
                crossCityBusType, date, sugLog);
    }

    @Override
    public SearchParams getSearchParams() {
        return provider -> {
            UrlBuilder builder = new UrlBuilder(provider.getRoutePlanByBusUrl());
            builder.addParam("qt", "bus");
            builder.addParam("ie", "utf-8");
            // A null start or end still converts to an empty node, whose JSON is sent.
            builder.addParam("sn", RouteSearchUtils.createRouteNodeInfo(start).toJsonString());
            builder.addParam("en", RouteSearchUtils.createRouteNodeInfo(end).toJsonString());
            builder.addParam("c", cityId);
            builder.addParam("sc", startCityId);
            builder.addParam("ec", endCityId);
            // The bound and the suggestion log are optional. The log map becomes one JSON object
            // string, e.g. a map holding from=sug gives {"from":"sug"}.
            builder.addParam("b", bound == null ? null : bound.toQuery());
            builder.addParam("l", level);
            builder.addParam("sy", strategy.getValue());
            builder.addParam("csy", crossCityStrategy);
            builder.addParam("fy", trainNumStrategy);
            builder.addParam("cty", crossCityBusType);
            builder.addParam("date", date);
            builder.addParam("sug_log", sugLog == null ? null : new JSONObject(sugLog).toString());
            builder.addParam("rp_format", "pb");
            // The builder carries the same 48 that getSearchType reports.
            builder.setSearchType(48);
            return builder.toString();
        };
    }

    @Override
    public int getSearchType() {
        return 48;
    }
}
