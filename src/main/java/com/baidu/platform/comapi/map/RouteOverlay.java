package com.baidu.platform.comapi.map;

/**
 * 路线覆盖物。
 */
public class RouteOverlay extends InnerOverlay {

    private int busRouteIndex;

    public void setBusRouteIndex(int busRouteIndex) {
        this.busRouteIndex = busRouteIndex;
    }
}
