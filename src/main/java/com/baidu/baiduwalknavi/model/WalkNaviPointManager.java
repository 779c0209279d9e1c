package com.baidu.baiduwalknavi.model;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * Names and points of the current walk: the start and end names shown (wd) and recorded, the end
 * point of the walking leg and of the whole route it belongs to.
 */
public class WalkNaviPointManager {

    private static final WalkNaviPointManager sInstance = new WalkNaviPointManager();

    private String mStartName;
    private String mEndName;
    private Point mEndPoint;
    private Point mRouteEndPoint;

    public static WalkNaviPointManager getInstance() {
        return sInstance;
    }

    public void setStartName(String name) {
        mStartName = name;
    }

    public void setEndName(String name) {
        mEndName = name;
    }

    public void setStartWd(String wd) {
        mStartName = wd;
    }

    public void setEndWd(String wd) {
        mEndName = wd;
    }

    public String getStartAddr() {
        return mStartName;
    }

    public String getEndAddr() {
        return mEndName;
    }

    public void setEndPoint(Point point) {
        mEndPoint = point;
    }

    public void setRouteEndPoint(Point point) {
        mRouteEndPoint = point;
    }

    /** Forgets the walk, for a new plan. */
    public void reset() {
        mStartName = null;
        mEndName = null;
        mEndPoint = null;
        mRouteEndPoint = null;
    }
}
