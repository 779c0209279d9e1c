package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mapserver.MapData;

/**
 * Stand-in for the navigation engine's POI search: its net mode (2 offline, 3 online), places
 * along the planned route (from the map service stand-in, mapserver.MapData) and the background
 * layer of found points the map shows (a point's uid is its index there).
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

    /**
     * The places of the keyword (name or tag) along the planned route, between its first and last
     * node: the map's PoiResult frame, or null without a planned route.
     */
    public byte[] searchAlongRoute(String keyword) {
        ArrayList<RoutePlanNode> nodes = ((RoutePlanModel) NaviDataEngine.getInstance()
                .getModel("RoutePlanModel")).getRouteInput();
        if (BNRoutePlaner.getInstance().getRouteCnt() == 0 || nodes.size() < 2) {
            return null;
        }
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "wplaceapi");
        p.put("action", "wroutesearch");
        p.put("word", keyword == null ? "" : keyword);
        p.put("sn", BNRoutePlaner.nodeJson(nodes.get(0)));
        p.put("en", BNRoutePlaner.nodeJson(nodes.get(nodes.size() - 1)));
        return MapData.get().answer(p);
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
