package com.baidu.walknavi.segmentbrowse;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.WNavigator;

/**
 * Browsing the route segment by segment: which mode the map is in and which segment (uid; 0 the
 * start) it shows.
 */
public class WSegmentBrowseUtil {

    private static RouteShowMode sMode = RouteShowMode.GUIDING;
    private static int sCurUid;

    public static RouteShowMode getRouteShowMode() {
        return sMode;
    }

    public static void setRouteShowMode(RouteShowMode mode) {
        sMode = mode;
    }

    public static int getCurUid() {
        return sCurUid;
    }

    /** Shows segment uid (from 1) on the map, fitted to its bound. */
    public static void setMapHighLightByUid(int uid) {
        sCurUid = uid;
        MapStatus status = WNavigator.getInstance().getNaviMap().getMapStatus();
        if (status == null) {
            return;
        }
        MapBound bound = WNavigator.getInstance().getParagraphBound(uid - 1);
        status.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt.getIntX()) / 2.0;
        status.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt.getIntY()) / 2.0;
        status.level = WNavigator.getInstance().getNaviMap().getZoomForBound(bound,
                SysOSAPIv2.getInstance().getScreenWidth(), SysOSAPIv2.getInstance().getScreenHeight());
        WNavigator.getInstance().getNaviMap().animateMapStatus(status, 500);
    }
}
