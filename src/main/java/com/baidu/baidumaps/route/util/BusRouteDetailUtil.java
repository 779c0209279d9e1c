/*
 * Hands an externally opened bus plan to the shared BusRouteBuilder singleton. Call setRoutes
 * first, which resets the builder and then builds from the chosen plan, start and end; refresh
 * later calls finish on the same builder.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteNode2;

import java.util.List;

/**
 * 外部打开的公交方案：整理指定方案后交给详情页。
 */
public class BusRouteDetailUtil {
    private static final BusRouteDetailUtil INSTANCE = new BusRouteDetailUtil();

    public static BusRouteDetailUtil getInstance() {
        return INSTANCE;
    }

    public void setRoutes(List<Bus.Routes> routes, int index, RouteNode2 start, RouteNode2 end) {
        BusRouteBuilder.getInstance().reset();
        BusRouteBuilder.getInstance().build(routes, index, start, end);
    }

    public void refresh() {
        BusRouteBuilder.getInstance().finish();
    }
}
