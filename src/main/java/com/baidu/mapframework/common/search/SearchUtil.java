package com.baidu.mapframework.common.search;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

/**
 * Helpers for reading POI search results.
 */
public class SearchUtil {

    /** The level and centre that show a result. */
    public static class BoundResult {
        public float level;
        public int centerX;
        public int centerY;
    }

    /**
     * A result with more than one POI opens the list; a single POI opens on the map.
     */
    public static boolean shouldJump2List(PoiResult result) {
        return result != null && result.getContentsCount() > 1;
    }

    /** True when any POI of the result is an exact ("acc") match. */
    public static boolean checkAccFlag(PoiResult result) {
        if (result != null) {
            for (PoiResult.Contents contents : result.getContentsList()) {
                if (contents.getAccFlag() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The bound of the result's POIs, only the exact matches when accFlag is set; null when none
     * has a point.
     */
    public static MapBound getPoiResultBound(PoiResult result, boolean accFlag) {
        if (result == null) {
            return null;
        }
        MapBound bound = null;
        for (PoiResult.Contents contents : result.getContentsList()) {
            if (accFlag && contents.getAccFlag() != 1) {
                continue;
            }
            Point pt = PBConvertUtil.decryptPoint(contents.getGeo());
            if (pt == null || (pt.getIntX() == 0 && pt.getIntY() == 0)) {
                continue;
            }
            if (bound == null) {
                bound = new MapBound();
                bound.leftBottomPt = new Point(pt.getIntX(), pt.getIntY());
                bound.rightTopPt = new Point(pt.getIntX(), pt.getIntY());
            } else {
                bound.leftBottomPt = new Point(Math.min(bound.leftBottomPt.getIntX(), pt.getIntX()),
                        Math.min(bound.leftBottomPt.getIntY(), pt.getIntY()));
                bound.rightTopPt = new Point(Math.max(bound.rightTopPt.getIntX(), pt.getIntX()),
                        Math.max(bound.rightTopPt.getIntY(), pt.getIntY()));
            }
        }
        return bound;
    }

    /**
     * The level and centre that fit the result's POIs into a view of the given size; level 0
     * when the result has no bound.
     */
    public static BoundResult getServerBoundLevel(PoiResult result, boolean accFlag, int width, int height) {
        BoundResult boundResult = new BoundResult();
        MapBound bound = getPoiResultBound(result, accFlag);
        if (bound != null && (bound.leftBottomPt.getIntX() != bound.rightTopPt.getIntX()
                || bound.leftBottomPt.getIntY() != bound.rightTopPt.getIntY())) {
            boundResult.level = MapViewFactory.getInstance().getMapView().getZoomToBound(bound, width, height);
            boundResult.centerX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2;
            boundResult.centerY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2;
        }
        return boundResult;
    }

    /** The visible map bound (left, bottom, right, top) for a background POI search. */
    public static String[] getPoiBkgUrl(MapStatus st) {
        if (st == null || st.geoRound == null) {
            return null;
        }
        return new String[]{String.valueOf(st.geoRound.left), String.valueOf(st.geoRound.bottom),
                String.valueOf(st.geoRound.right), String.valueOf(st.geoRound.top)};
    }
}
