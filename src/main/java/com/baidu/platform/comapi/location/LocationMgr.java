/*
 * Turns longitude and latitude in one of three datums into the Mercator x and y the map uses.
 * Coordinate_encryptEx picks the chain by the type string: wgs84 goes through wgs84ToGcj02 and
 * then gcj02ToBd09, gcj02 goes through gcj02ToBd09 only, and any other type is projected as given
 * by llToMc. mcToLl inverts only the projection, not the datum shifts. The class holds no state,
 * and one shared instance is handed out.
 */
package com.baidu.platform.comapi.location;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 坐标转换：WGS84（GPS）与 GCJ02（国测局）经纬度转为 BD09 经纬度，再投影为地图所用的墨卡托坐标。
 * <p>
 * WGS84 到 GCJ02 用公开的国测局偏移公式（中国境外不偏移）；GCJ02 到 BD09 用公开的常数偏移公式；
 * BD09 经纬度到墨卡托用球面墨卡托投影（半径 6378137 米）。
 */
public class LocationMgr {

    public static final double EARTH_RADIUS = 6378137.0;
    /**
     * Latitude at which the spherical Mercator y equals x at longitude 180, about 20037508, so the
     * projected world is square; llToMc clamps latitudes beyond it.
     */
    private static final double MAX_LAT = 85.05112878;

    private static final double GCJ_A = 6378245.0;
    private static final double GCJ_EE = 0.00669342162296594323;
    /**
     * Scale for the sine and cosine terms of gcj02ToBd09.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static final LocationMgr INSTANCE = new LocationMgr();

    public static LocationMgr getInstance() {
        return INSTANCE;
    }

    /**
     * 把 "wgs84" 或 "gcj02" 经纬度转为 BD09 墨卡托坐标；其它类型按 BD09 经纬度直接投影。
     */
    public Point Coordinate_encryptEx(float lon, float lat, String type) {
        // The float inputs keep only about seven significant digits, so 116.397 carries roughly
        // four decimal places before widening to double.
        double[] ll = {lon, lat};
        // A null or unknown type is treated as BD09 and only projected.
        if ("wgs84".equals(type)) {
            ll = wgs84ToGcj02(ll[0], ll[1]);
            ll = gcj02ToBd09(ll[0], ll[1]);
        } else if ("gcj02".equals(type)) {
            ll = gcj02ToBd09(ll[0], ll[1]);
        }
        return llToMc(ll[0], ll[1]);
    }

    /**
     * BD09 经纬度投影为墨卡托坐标。
     */
    public static Point llToMc(double lon, double lat) {
        // Clamping keeps tan finite, since latitude 90 would give an infinite y.
        double la = Math.max(-MAX_LAT, Math.min(MAX_LAT, lat));
        // For example, lon 180 gives x = 6378137 * pi, about 20037508.34, and lat 0 gives y =
        // ln(tan(pi/4)) * R = 0.
        double x = EARTH_RADIUS * Math.toRadians(lon);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(la) / 2));
        return new Point(x, y);
    }

    /**
     * 墨卡托坐标反投影为 BD09 经纬度，返回 {lon, lat}。
     */
    public static double[] mcToLl(double x, double y) {
        double lon = Math.toDegrees(x / EARTH_RADIUS);
        // There is no clamp on the way back, and any y maps into the open range (-90, 90).
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        return new double[]{lon, lat};
    }

    static double[] gcj02ToBd09(double lon, double lat) {
        // The net shift is about 0.006 degrees on each axis, a few hundred metres, plus a small
        // term that varies with position.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }

    static double[] wgs84ToGcj02(double lon, double lat) {
        // Points outside this box are returned unchanged.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lon, lat};
        }
        // Both offsets are taken relative to lon 105, lat 35 and are scaled into degrees below.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = Math.toRadians(lat);
        double magic = Math.sin(radLat);
        magic = 1 - GCJ_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature a(1-e²)/(1-e²sin²φ)^{3/2} to turn the offset
        // into degrees of latitude.
        dLat = (dLat * 180.0) / ((GCJ_A * (1 - GCJ_EE)) / (magic * sqrtMagic) * Math.PI);
        // Divides by the radius of the parallel, a/sqrt(1-e²sin²φ) times cos φ, to turn the offset
        // into degrees of longitude.
        dLon = (dLon * 180.0) / (GCJ_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lon + dLon, lat + dLat};
    }

    /**
     * x and y are the degree offsets from lon 105, lat 35, and wgs84ToGcj02 scales the result into
     * degrees of latitude.
     */
    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Takes the same inputs as transformLat, and wgs84ToGcj02 scales the result into degrees of
     * longitude.
     */
    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
