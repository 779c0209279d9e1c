package com.baidu.baidumaps.mylocation.events;

import com.baidu.baidumaps.mylocation.event.LocationBarShowEvent;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The my-location button was tapped on a map: the page on top shows the my-location bar at the
 * located point (the home map takes it as LocationParams, route and POI maps as
 * LocationBarShowEvent).
 */
public class ShowMyLocationEvent extends LocationBarShowEvent {

    public ShowMyLocationEvent(String title, GeoPoint point, String floor) {
        super(title, point, floor);
    }
}
