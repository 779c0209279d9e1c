package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * What the my-location bar shows: a title and the point (Mercator, GeoPoint latitude = y) with its
 * floor. Posted, it asks the home map to show the bar.
 */
public class LocationParams {
    private final String title;
    private final int locX;
    private final int locY;
    private final String floor;

    public LocationParams(String title, GeoPoint point, String floor) {
        this.title = title;
        this.locX = (int) point.getLongitude();
        this.locY = (int) point.getLatitude();
        this.floor = floor;
    }

    public String getTitle() {
        return title;
    }

    public int getLocX() {
        return locX;
    }

    public int getLocY() {
        return locY;
    }

    public String getFloor() {
        return floor;
    }
}
