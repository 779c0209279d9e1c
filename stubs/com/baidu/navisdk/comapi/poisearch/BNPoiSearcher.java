package com.baidu.navisdk.comapi.poisearch;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Stand-in for the navigation engine's POI search: its net mode (2 offline, 3 online) and the
 * background layer of found points the map shows (a point's uid is its index there).
 */
public class BNPoiSearcher {

    private static final BNPoiSearcher sInstance = new BNPoiSearcher();

    private final ArrayList<GeoPoint> mBkgCache = new ArrayList<GeoPoint>();
    private int mNetMode = 3;

    public static BNPoiSearcher getInstance() {
        return sInstance;
    }

    public void setNetMode(int mode) {
        mNetMode = mode;
    }

    public synchronized void updateBkgCache(ArrayList<GeoPoint> points, int type) {
        mBkgCache.clear();
        mBkgCache.addAll(points);
    }

    public synchronized void clearBkgCache() {
        mBkgCache.clear();
    }

    /** The index of a background point from its uid; -1 for an unknown one. */
    public synchronized int parseBkgLayerId(String uid) {
        try {
            int id = Integer.parseInt(uid);
            return id >= 0 && id < mBkgCache.size() ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
