/*
 * Plain holder of public fields, with no logic, for route-endpoint candidates. It keeps separate
 * candidate place and city lists for start, end and waypoints, plus the start and end keywords and
 * city codes.
 */
package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * 算路起终点不明确时的候选：每个节点的候选地点或候选城市
 */
public class AddrListResult {

    public static class Points {
        public String name;
        public String uid;
        public String addr;
        public Point pt;
    }

    public static class Citys {
        public String name;
        public int code;
        public int num;
    }

    /**
     * None of the lists is created here, so each one stays null until it is assigned.
     */
    public ArrayList<Points> mStartPoints;
    public ArrayList<Points> mEndPoints;
    public ArrayList<Points> mThroughPoints;
    public ArrayList<Citys> mStartCitys;
    public ArrayList<Citys> mEndCitys;
    public ArrayList<Citys> mThroughCitys;
    public String mStKeyword;
    public String mEnKeyWord;
    public int mStCityCode;
    public int mEnCityCode;
    /** 起点、终点、途经点已确定 */
    public boolean mHaveStPrio;
    public boolean mHaveEnPrio;
    public boolean mHaveThroughPrio;
    /** 跨城市 */
    public boolean mIfNav;
}
