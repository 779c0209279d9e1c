/*
 * Wraps BusRouteBuilder so each parsed plan is also checked for realtime bus data. A flag collects
 * the result across plans until reset. Calls follow the builder's order: reset, one parse per
 * plan, then finish.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteNode2;

import java.util.List;

/**
 * 公交方案列表页的整理：在BusRouteBuilder之外记下方案里是否有实时公交。
 */
public class BusRealtimeParser {
    private static final BusRealtimeParser INSTANCE = new BusRealtimeParser();
    /**
     * Set when any parsed plan's first leg has a positive realtime update time; only reset clears
     * it.
     */
    private boolean realtimeBus;
    private boolean realtimeEnabled = true;

    public static BusRealtimeParser getInstance() {
        return INSTANCE;
    }

    public void reset() {
        realtimeBus = false;
        BusRouteBuilder.getInstance().reset();
    }

    public void parseRouteWithNodes(List<Bus.Routes> routes, int index, RouteNode2 start, RouteNode2 end) {
        BusRouteBuilder.getInstance().build(routes, index, start, end);
        if (routes != null && index >= 0 && index < routes.size()) {
            Bus.Routes route = routes.get(index);
            // The OR-assignment keeps the flag true once any plan in the batch has realtime data.
            // Plans with no legs, or with an out-of-range index, change nothing.
            realtimeBus |= route.getLegsCount() > 0 && route.getLegs(0).getRtbusUpdateTime() > 0;
        }
    }

    public void parseRoute(List<Bus.Routes> routes, int index) {
        parseRouteWithNodes(routes, index, null, null);
    }

    public void finish() {
        BusRouteBuilder.getInstance().finish();
    }

    public boolean hasRealtimeBus() {
        // The enabled switch is not cleared by reset, so turning realtime off also hides it for
        // later batches.
        return realtimeBus && realtimeEnabled;
    }

    public void setRealtimeEnabled(boolean enabled) {
        realtimeEnabled = enabled;
    }
}
