/*
 * Clears cached bus route results. It resets and then finishes BusRouteBuilder, and then empties
 * the search manager's bus list.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;

/**
 * 进入跨城结果页时丢弃上一次的方案列表与分页。
 */
public class RouteCacheManager {
    private static final RouteCacheManager INSTANCE = new RouteCacheManager();

    public static RouteCacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        BusRouteBuilder.getInstance().reset();
        BusRouteBuilder.getInstance().finish();
        RouteSearchManager.getInstance().busList.clear();
    }
}
