package com.baidu.navisdk.util.statistic;

/**
 * Statistics of the coming guidance: where it was started from and the chosen route's time (s)
 * and length (m).
 */
public class NaviStatItem {

    private static final NaviStatItem sInstance = new NaviStatItem();

    public int mStartNaviFrom;
    public int mPlanTime;
    public int mPlanDist;

    public static NaviStatItem getInstance() {
        return sInstance;
    }

    public void setStartNaviFrom(int from) {
        mStartNaviFrom = from;
    }

    public void setRoutePlanTimeAndDist(int time, int dist) {
        mPlanTime = time;
        mPlanDist = dist;
    }
}
