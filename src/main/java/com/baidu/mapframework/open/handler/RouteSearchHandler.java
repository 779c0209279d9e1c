/*
 * Accepts a dispatched request for the route search page; route_type is optional, but when present
 * it must lie in 0..2, otherwise CheckFailedException names the value.
 */
package com.baidu.mapframework.open.handler;

import android.os.Bundle;

import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.open.RequestChecker;
import com.baidu.mapframework.open.exception.CheckFailedException;

/**
 * A route search, opened by another app: the route search page, with route_type 0 (car), 1 (bus)
 * or 2 (walk) when given.
 */
public class RouteSearchHandler implements RequestChecker {
    static final String TARGET = "com.baidu.baidumaps.route.page.RouteSearchPage";

    @Override
    public boolean check(String comId, ComRequestTask.RequestMethod method, BundleParams params)
            throws CheckFailedException {
        if (params == null || !TARGET.equals(params.getTarget())) {
            return false;
        }
        if (method != ComRequestTask.RequestMethod.DISPATCH) {
            throw new CheckFailedException("route search is dispatched only");
        }
        Bundle base = params.getBaseParams();
        // -1 stands for no usable value: no bundle, an absent key, or a route_type stored as a
        // non-int, which getInt cannot read.
        int routeType = base == null ? -1 : base.getInt("route_type", -1);
        // Only a present key is checked: no route_type passes, route_type 3 throws "unknown
        // route_type 3", and a string route_type throws with -1.
        if (base != null && base.containsKey("route_type") && (routeType < 0 || routeType > 2)) {
            throw new CheckFailedException("unknown route_type " + routeType);
        }
        return true;
    }
}
