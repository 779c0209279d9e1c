/*
 * Clustering levels chosen from the map zoom, with their lowercase request keys.
 */
package com.baidu.baidumaps.track.map.cluster;

public enum ZoomLevel {

    /**
     * 城市级别
     */
    CITY,


    /**
     * 商户级别
     */
    BUSINESS,


    /*
    * 坐标级别
     */
    POINT;

    /**
     * 根据地图当前缩放级别，计算对应的聚合region级别
     */
    public static ZoomLevel fromZoom(float level) {
        // With the default thresholds, zoom 12.5 gives BUSINESS and exactly 16 gives POINT.
        return level >= ClusterLoader.pointZoom ? POINT
                : level >= ClusterLoader.businessZoom ? BUSINESS : CITY;
    }

    public static ZoomLevel fromKey(String str) {
        // Anything other than "city" or "business" maps to POINT; null throws.
        return str.equals("city") ? CITY : str.equals("business") ? BUSINESS
                : POINT;
    }

    public static String toKey(ZoomLevel level) {
        switch (level) {
            case POINT:
                return "point";
            case BUSINESS:
                return "business";
            default:
                return "city";
        }
    }
}
