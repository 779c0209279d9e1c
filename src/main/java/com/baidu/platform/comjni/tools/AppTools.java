/*
 * Measures the ground distance between two Mercator points by converting both to
 * longitude/latitude and applying the haversine formula, and parses coordinate strings by handing
 * them to PBConvertUtil.
 */
package com.baidu.platform.comjni.tools;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

/**
 * 墨卡托坐标下的距离计算与坐标串解析。
 */
public class AppTools {

    /**
     * 两个墨卡托坐标点之间的地面距离（米），按大圆距离计算。
     */
    public static double getDistanceByMc(Point a, Point b) {
        // A missing point gives a distance of 0 rather than an exception.
        if (a == null || b == null) {
            return 0;
        }
        double[] p = LocationMgr.mcToLl(a.getDoubleX(), a.getDoubleY());
        double[] q = LocationMgr.mcToLl(b.getDoubleX(), b.getDoubleY());
        // The indexing relies on mcToLl returning longitude at index 0 and latitude at index 1.
        double lat1 = Math.toRadians(p[1]);
        double lat2 = Math.toRadians(q[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(q[0] - p[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Rounding can push sqrt(h) slightly above 1, where asin returns NaN; the clamp caps the
        // result at half the circumference, in the units of EARTH_RADIUS.
        return 2 * LocationMgr.EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * 解析坐标串（格式见 {@link PBConvertUtil}），格式不对时返回 (0, 0)。
     */
    public static Point getGeoPointFromString(String geo) {
        return PBConvertUtil.decryptPoint(geo);
    }
}
