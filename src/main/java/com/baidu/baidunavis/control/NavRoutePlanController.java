package com.baidu.baidunavis.control;

import com.baidu.baidunavis.model.RouteNode;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Turns the map's route nodes into the planner's and keeps the planner's routes.
 */
public class NavRoutePlanController {

    private static final NavRoutePlanController sInstance = new NavRoutePlanController();

    public static NavRoutePlanController getInstance() {
        return sInstance;
    }

    public RoutePlanNode toPlanNode(RouteNode node) {
        RoutePlanNode plan = new RoutePlanNode(node.mGeoPoint, node.mName, node.mUID);
        plan.mDescription = node.mAddr;
        plan.mDistrictID = node.mCityID;
        plan.mFrom = node.mFromType;
        return plan;
    }

    /** Forgets the planned routes, so guidance needs a new plan. */
    public void clearRouteBuffer() {
        BNRoutePlaner.getInstance().clearRoutes();
    }
}
