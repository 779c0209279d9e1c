/*
 * Carries everything one route search needs and offers three operations on it. reInit resets every
 * field to its default with fresh nodes, lists, bound and log map; copy takes over another
 * instance's values and rebuilds the mutable parts; switchStartAndEnd swaps the two ends. The
 * constructor runs reInit, so no field starts null.
 */
package com.baidu.mapframework.common.search;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 算路参数：起终点、途经点、城市、地图范围与各类策略。
 */
public class RouteSearchParam {
    public RouteNode2 mStartNode;
    public RouteNode2 mEndNode;
    /** 用户输入的途经点 */
    public ArrayList<RouteNode2> mThroughNodes;
    /** 在地图上加的途经点 */
    public ArrayList<RouteNode2> mViaNodes;
    public int mCurrentCityId;
    public int mStartCityId;
    public int mEndCityId;
    public int mThroughCityId;
    public String mCurrentCityName;
    public String mStartCityName;
    public String mEndCityName;
    public MapBound mMapBound;
    public int mMapLevel;
    public int mCarStrategy;
    public RoutePlanByBusStrategy mBusStrategy;
    public int mCrossCityBusStrategy;
    public int mCrossCityBusType;
    public int mCrossCityTrainNumStrategy;
    public String mCrossCityBusStartStation;
    public String mCrossCityBusStartTimeRange;
    public String mCrossCityBusDate;
    public int mSuggestionType;
    public boolean mArroidJam;
    public HashMap<String, Object> sugLog;

    public RouteSearchParam() {
        reInit();
    }

    public void reInit() {
        // Fresh objects are created rather than old ones cleared, so an earlier copy or a caller
        // still holding the old nodes or lists is unaffected.
        mStartNode = new RouteNode2();
        mEndNode = new RouteNode2();
        mThroughNodes = new ArrayList<RouteNode2>();
        mViaNodes = new ArrayList<RouteNode2>();
        mCurrentCityId = mStartCityId = mEndCityId = mThroughCityId = 0;
        mCurrentCityName = mStartCityName = mEndCityName = "";
        mMapBound = new MapBound();
        mMapLevel = 0;
        mCarStrategy = 0;
        mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
        mCrossCityBusStrategy = mCrossCityBusType = mCrossCityTrainNumStrategy = 0;
        mCrossCityBusStartStation = mCrossCityBusStartTimeRange = mCrossCityBusDate = "";
        mSuggestionType = 0;
        mArroidJam = false;
        sugLog = new HashMap<String, Object>();
    }

    /**
     * 深拷贝，之后两份参数互不影响。
     */
    public void copy(RouteSearchParam o) {
        // A null source leaves every field as it was.
        if (o == null) {
            return;
        }
        // Null nodes in the source come back as empty nodes, never as null.
        mStartNode = o.mStartNode == null ? new RouteNode2() : o.mStartNode.copy();
        mEndNode = o.mEndNode == null ? new RouteNode2() : o.mEndNode.copy();
        mThroughNodes = copyNodes(o.mThroughNodes);
        mViaNodes = copyNodes(o.mViaNodes);
        mCurrentCityId = o.mCurrentCityId;
        mStartCityId = o.mStartCityId;
        mEndCityId = o.mEndCityId;
        mThroughCityId = o.mThroughCityId;
        // These strings are shared rather than copied; strings are immutable, so the two copies
        // still cannot affect each other.
        mCurrentCityName = o.mCurrentCityName;
        mStartCityName = o.mStartCityName;
        mEndCityName = o.mEndCityName;
        // The bound is rebuilt from its four integer corner values, so when the source's bound is
        // non-null, both of its corners must be set.
        mMapBound = o.mMapBound == null ? new MapBound()
                : new MapBound(o.mMapBound.leftBottomPt.getIntX(), o.mMapBound.leftBottomPt.getIntY(),
                o.mMapBound.rightTopPt.getIntX(), o.mMapBound.rightTopPt.getIntY());
        mMapLevel = o.mMapLevel;
        mCarStrategy = o.mCarStrategy;
        mBusStrategy = o.mBusStrategy;
        mCrossCityBusStrategy = o.mCrossCityBusStrategy;
        mCrossCityBusType = o.mCrossCityBusType;
        mCrossCityTrainNumStrategy = o.mCrossCityTrainNumStrategy;
        mCrossCityBusStartStation = o.mCrossCityBusStartStation;
        mCrossCityBusStartTimeRange = o.mCrossCityBusStartTimeRange;
        mCrossCityBusDate = o.mCrossCityBusDate;
        mSuggestionType = o.mSuggestionType;
        mArroidJam = o.mArroidJam;
        // A new map with the same entries: adding or removing keys in one copy leaves the other
        // alone, but the values themselves are shared.
        sugLog = o.sugLog == null ? new HashMap<String, Object>() : new HashMap<String, Object>(o.sugLog);
    }

    /**
     * 起终点互换，连同各自的城市。
     */
    public void switchStartAndEnd() {
        // Only the ends and their city ids and names swap; the through and via nodes keep their
        // order, and calling this twice restores the original.
        RouteNode2 node = mStartNode;
        mStartNode = mEndNode;
        mEndNode = node;
        int cityId = mStartCityId;
        mStartCityId = mEndCityId;
        mEndCityId = cityId;
        String cityName = mStartCityName;
        mStartCityName = mEndCityName;
        mEndCityName = cityName;
    }

    /**
     * Copies each node; a null list gives an empty list and null entries stay null, so [a, null]
     * becomes [copy of a, null].
     */
    private static ArrayList<RouteNode2> copyNodes(ArrayList<RouteNode2> nodes) {
        ArrayList<RouteNode2> list = new ArrayList<RouteNode2>();
        if (nodes != null) {
            for (RouteNode2 node : nodes) {
                list.add(node == null ? null : node.copy());
            }
        }
        return list;
    }
}
