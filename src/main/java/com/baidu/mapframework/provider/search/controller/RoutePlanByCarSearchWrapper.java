/*
 * Plans a driving route by filling one CarRoutePlanParams in the constructor, and the engine
 * receives that object on every getSearchParams call. The start, the end and each via node are
 * converted through RouteSearchUtils.createRouteNodeInfo, and the via nodes keep their order.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.CarRoutePlanParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 驾车算路，结果为Cars（类型18）
 */
public class RoutePlanByCarSearchWrapper extends SearchWrapper {
    private final CarRoutePlanParams params;

    public RoutePlanByCarSearchWrapper(RouteNode2 start, List<RouteNode2> throughNodes, RouteNode2 end,
                                       String cityId, String startCityId, String endCityId, MapBound bound,
                                       int level, int strategy, int routeType, Map<String, Object> sugLog) {
        params = new CarRoutePlanParams(RouteSearchUtils.createRouteNodeInfo(start),
                RouteSearchUtils.createRouteNodeInfo(end));
        params.setCurrentCity(cityId);
        params.setStartCity(startCityId);
        params.setEndCity(endCityId);
        params.setMapBound(bound);
        params.setMapLevel(level);
        // The int strategy is an index into RoutePlanStrategy's declared order. A value of -1, or
        // any index at or past the count (e.g. 5 with five constants), falls back to LESS_TIME.
        RoutePlanStrategy[] strategies = RoutePlanStrategy.values();
        params.setStrategy(strategy >= 0 && strategy < strategies.length ? strategies[strategy] : RoutePlanStrategy.LESS_TIME);
        params.setRouteType(routeType);
        params.setSugLog(sugLog);
        // A null via list gives an empty list rather than none.
        List<RoutePlanNode2> nodes = new ArrayList<RoutePlanNode2>();
        if (throughNodes != null) {
            for (RouteNode2 node : throughNodes) {
                nodes.add(RouteSearchUtils.createRouteNodeInfo(node));
            }
        }
        params.setThroughNodes(nodes);
    }

    @Override
    public SearchParams getSearchParams() {
        return params;
    }

    @Override
    public int getSearchType() {
        return 18;
    }
}
