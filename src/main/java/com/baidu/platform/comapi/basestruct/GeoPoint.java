package com.baidu.platform.comapi.basestruct;

/**
 * 以（纬度，经度）顺序给出的坐标点；在地图中常用来装墨卡托坐标的 (y, x)。
 */
public class GeoPoint {

    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getLatitudeE6() {
        return Math.round(latitude * 1e6);
    }

    public long getLongitudeE6() {
        return Math.round(longitude * 1e6);
    }

    @Override
    public String toString() {
        return "GeoPoint(" + latitude + ", " + longitude + ")";
    }
}
