package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A show of the bar started by a map gesture: it stays up until the map's own next tap or scroll.
 */
public class LocationParamsWithGesture extends LocationParams {

    public LocationParamsWithGesture(String title, GeoPoint point, String floor) {
        super(title, point, floor);
    }
}
