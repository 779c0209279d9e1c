package com.baidu.baiduwalknavi.param;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * Walking on from a drive: from where the car guidance ended to its destination. Navi type 2
 * walks whatever the distance.
 */
public class CarRouteParam extends EntryParam {

    private int mNaviType;
    private Point mStartPoint;
    private Point mEndPoint;

    public int getNaviType() {
        return mNaviType;
    }

    public Point getStartPoint() {
        return mStartPoint;
    }

    public void setStartPoint(Point start) {
        mStartPoint = start;
        setStart(start.getIntX(), start.getIntY(), 0);
    }

    public Point getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(Point end) {
        mEndPoint = end;
        setEnds(new int[]{end.getIntX()}, new int[]{end.getIntY()}, new int[]{0});
    }
}
