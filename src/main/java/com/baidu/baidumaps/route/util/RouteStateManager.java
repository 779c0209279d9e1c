/*
 * Reports whether any bus, driving or walking result is held, and clears the per-route selection
 * indices.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;

/**
 * 是否有正在查看的路线：有路线时切到后台只关GPS，不停定位。
 */
public class RouteStateManager {
    private static final RouteStateManager INSTANCE = new RouteStateManager();

    public static RouteStateManager getInstance() {
        return INSTANCE;
    }

    public boolean hasRoute() {
        RouteSearchManager manager = RouteSearchManager.getInstance();
        // True as soon as any one of the three results is non-null.
        return manager.bus != null || manager.cars != null || RouteHelper.getWalkPlan() != null;
    }

    /** 丢弃上一条路线的选中状态 */
    public void reset() {
        // Sets the segment index back to 0 and the remind bus index to -1.
        RouteSearchManager.getInstance().setSegmentIndex(0);
        RouteSearchManager.getInstance().setRemindBusIndex(-1);
    }
}
