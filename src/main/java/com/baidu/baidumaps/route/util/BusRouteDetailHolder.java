/*
 * Singleton that passes the chosen search param and plan to RouteShareHelper for sharing; it keeps
 * no state of its own.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * 公交详情页的分享：选中的方案交给RouteShareHelper。
 */
public class BusRouteDetailHolder {
    private static final BusRouteDetailHolder INSTANCE = new BusRouteDetailHolder();

    public static BusRouteDetailHolder getInstance() {
        return INSTANCE;
    }

    public void setRoute(RouteSearchParam param, Bus.Routes route) {
        RouteShareHelper.getInstance().setShareRoute(param, route);
    }
}
