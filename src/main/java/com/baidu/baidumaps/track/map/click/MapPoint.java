/*
 * Holds a longitude/latitude pair as doubles, built from a GeoPoint, another point, or int or
 * double values, and renders it as the string key used by ClusterItem.getKey.
 */
package com.baidu.baidumaps.track.map.click;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoint {

    public static MapPoint fromGeoPoint(GeoPoint geoPt) {
        if (geoPt == null) {
            return null;
        }
        return new MapPoint(geoPt.getLongitude(), geoPt.getLatitude());
    }

    public double longitude;
    public double latitude;

    public MapPoint(MapPoint point) {
        longitude = point.longitude;
        latitude = point.latitude;
    }

    public MapPoint(int lon, int lat) {
        longitude = lon;
        latitude = lat;
    }

    public MapPoint(double lon, double lat) {
        longitude = lon;
        latitude = lat;
    }

    public boolean isValid() {
        // An exact zero in either coordinate counts as invalid, so (116.4, 0.0) is not valid.
        return !(longitude == 0 || latitude == 0);
    }

    public String toKeyString() {
        return new StringBuffer().append(longitude).append("_").append(latitude)
                .toString();
    }

}
