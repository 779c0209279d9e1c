/*
 * Searches for a keyword along a route from start to end, through optional via nodes. All nodes
 * are converted via RouteSearchUtils into one WRouteSearchParams built in the constructor. Both
 * the search type and the result type are fixed at 24.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.search.WRouteSearchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 沿途检索：路线附近的关键词，结果为PoiResult（类型24）
 */
public class WNearSearchWrapper extends SearchWrapper {
    private final WRouteSearchParams params;

    public WNearSearchWrapper(RouteNode2 start, RouteNode2 end, List<RouteNode2> throughNodes, String keyword) {
        params = new WRouteSearchParams(RouteSearchUtils.createRouteNodeInfo(start),
                RouteSearchUtils.createRouteNodeInfo(end), keyword == null ? "" : keyword);
        List<RoutePlanNode2> nodes = new ArrayList<RoutePlanNode2>();
        if (throughNodes != null) {
            for (RouteNode2 node : throughNodes) {
                nodes.add(RouteSearchUtils.createRouteNodeInfo(node));
            }
        }
        params.addNodes(nodes);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 24;
    }

    /**
     * Overrides the base rule so a PoiResult answer is kept under 24 instead of 1, apart from
     * ordinary POI lists.
     */
    @Override
    public int getResultType(int resultType, Object message) {
        return 24;
    }
}
