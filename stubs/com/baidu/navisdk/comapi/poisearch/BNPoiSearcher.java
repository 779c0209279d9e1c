package com.baidu.navisdk.comapi.poisearch;

import com.baidu.entity.pb.PoiResult;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapserver.MapData;

/**
 * Stand-in for the navigation engine's POI search: its net mode (2 offline, 3 online), the
 * background layer of found points the map shows (a point's uid is its index there), and the
 * search along the planned route in the map service stand-in's places (mapserver.MapData).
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

    /**
     * The places named or tagged keyword within range metres of the selected route, page pageNum of
     * numPerPage: a Result and a PoiResult framed as the map service answers; null without a route.
     */
    public byte[] searchAlongRoute(String keyword, int range, int numPerPage, int pageNum) {
        BNRoutePlaner.Route route = BNRoutePlaner.getInstance().getSelectedRoute();
        Map<String, String> p = new HashMap<String, String>();
        p.put("qt", "s");
        p.put("wd", keyword);
        p.put("rn", "1000");
        try {
            List<MessageMicro> city = ProtobufUtils.getMessageLiteList(MapData.get().answer(p));
            if (route == null) {
                return null;
            }
            PoiResult all = city.size() > 1 && city.get(1) instanceof PoiResult ? (PoiResult) city.get(1) : new PoiResult();
            PoiResult near = all.hasCurrentCity() ? new PoiResult().setCurrentCity(all.getCurrentCity()) : new PoiResult();
            int n = 0;
            for (PoiResult.Contents c : all.getContentsList()) {
                String[] xy = c.getGeo().split(",");
                if (xy.length == 2 && toRoute(route.points, BNRoutePlaner.toEngine(Integer.parseInt(xy[0]),
                        Integer.parseInt(xy[1]))) <= range && n++ / numPerPage == pageNum) {
                    near.addContents(c);
                }
            }
            return MapData.frame(city.get(0), near);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Metres from the point to the nearest piece of the way, both in degrees. */
    private static double toRoute(List<double[]> way, double[] pt) {
        double best = Double.MAX_VALUE;
        double kx = 111320 * Math.cos(Math.toRadians(pt[1]));
        double ky = 110540;
        for (int i = 0; i < way.size(); i++) {
            double[] a = way.get(i);
            double[] b = way.get(Math.min(i + 1, way.size() - 1));
            double dx = (b[0] - a[0]) * kx;
            double dy = (b[1] - a[1]) * ky;
            double px = (pt[0] - a[0]) * kx;
            double py = (pt[1] - a[1]) * ky;
            double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / (dx * dx + dy * dy)));
            best = Math.min(best, Math.hypot(px - t * dx, py - t * dy));
        }
        return best;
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
