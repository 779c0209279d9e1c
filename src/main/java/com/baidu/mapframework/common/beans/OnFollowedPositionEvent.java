/*
 * Immutable event carrying one location fix; it extends BaseEvent directly rather than
 * LocatedEvent, so it is a separate event type.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * Carries a location fix.
 */
public class OnFollowedPositionEvent extends BaseEvent {
    private final LocationManager.LocData locData;

    public OnFollowedPositionEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
