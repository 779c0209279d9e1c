package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Asks the map page on top (route or POI map) to show the my-location bar.
 */
public class LocationBarShowEvent extends LocationParams {

    public LocationBarShowEvent(String title, GeoPoint point, String floor) {
        super(title, point, floor);
    }
}
