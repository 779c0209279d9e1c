/*
 * Singleton holding the start and end route nodes last handed to navigation; both are null until
 * the first setRouteNodes call.
 */
package com.baidu.baidunavis.model;

/**
 * Start and end of the last route handed to navigation.
 */
public class NavRoutePlanModel {

    private static final NavRoutePlanModel sInstance = new NavRoutePlanModel();

    private RouteNode mStartRouteNode;
    private RouteNode mEndRouteNode;

    public static NavRoutePlanModel getInstance() {
        return sInstance;
    }

    public RouteNode getStartRouteNode() {
        return mStartRouteNode;
    }

    public RouteNode getEndRouteNode() {
        return mEndRouteNode;
    }

    /**
     * Both ends are replaced together, so a reader never sees the start of one route paired with
     * the end of another.
     */
    public void setRouteNodes(RouteNode start, RouteNode end) {
        mStartRouteNode = start;
        mEndRouteNode = end;
    }
}
