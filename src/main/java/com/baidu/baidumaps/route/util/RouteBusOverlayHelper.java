/*
 * Serves the through-nodes of the last route search in three forms: as overlay items, as an index
 * lookup by point and as single nodes. It also holds a static tap listener that all callers share.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行结果的途经点覆盖物（步行只有途经点，没有地图选点）。
 */
public class RouteBusOverlayHelper {
    private static BaiduMapItemizedOverlay.OnTapListener tapListener;

    public static void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static BaiduMapItemizedOverlay.OnTapListener getTapListener() {
        return tapListener;
    }

    private static List<RouteNode2> throughNodes() {
        // A null list is replaced by a new empty one, so callers can iterate over it or take its
        // size without a null check. Changes made to that fallback list are not kept.
        List<RouteNode2> nodes = RouteSearchManager.getInstance().getLastSearchParam().mThroughNodes;
        return nodes == null ? new ArrayList<RouteNode2>() : nodes;
    }

    public static ArrayList<OverlayItem> getThroughNodeOverlayItems() {
        return RouteUtil.buildThroughItems(throughNodes());
    }

    public static int getThroughIndex(GeoPoint point) {
        return RouteUtil.indexOf(throughNodes(), point);
    }

    public static RouteNode2 getThroughNode(int index) {
        List<RouteNode2> nodes = throughNodes();
        // An index below 0, or at or past the size, gives null instead of throwing.
        return index < 0 || index >= nodes.size() ? null : nodes.get(index);
    }
}
