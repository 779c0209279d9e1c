package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

/**
 * Statistics of choosing a route: how long and how often the user switched, which of how many
 * routes was taken and whether guidance started.
 */
public class RoutePlanStatItem {

    private static final RoutePlanStatItem sInstance = new RoutePlanStatItem();

    public long mRouteSwitchStartTime;
    public long mRouteSwitchEndTime;
    public int mSwitchRouteCount;
    public int mRouteIndex;
    public int mRouteCount;
    public boolean mStartNavi;
    public int mPlanTime;
    public int mPlanDist;

    public static RoutePlanStatItem getInstance() {
        return sInstance;
    }

    public void setRoutePlanTimeAndDist(int time, int dist) {
        mPlanTime = time;
        mPlanDist = dist;
    }

    /** Writes the record and starts a new one. */
    public void onEvent() {
        BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "route_choice",
                mRouteIndex + "/" + mRouteCount + "," + mSwitchRouteCount + ","
                        + (mRouteSwitchEndTime - mRouteSwitchStartTime) + "," + mStartNavi);
        mSwitchRouteCount = 0;
    }
}
