package com.baidu.navisdk.comapi.routeguide;

/**
 * Stand-in for the navigation engine's guidance switches.
 */
public class BNRouteGuider {

    private static final BNRouteGuider sInstance = new BNRouteGuider();

    private boolean mRoadCondition;
    private boolean mBrowse;

    public static BNRouteGuider getInstance() {
        return sInstance;
    }

    public void EnableRoadCondition(boolean enable) {
        mRoadCondition = enable;
    }

    public void setBrowseStatus(boolean browse) {
        mBrowse = browse;
    }

    /** Leaves viewing another route during guidance; this guide has only its own. */
    public void cancelOtherRoute() {
        mBrowse = false;
    }
}
