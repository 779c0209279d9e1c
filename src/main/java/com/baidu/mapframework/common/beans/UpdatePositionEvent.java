/*
 * Immutable event carrying one location fix; it is a separate type from LocatedEvent and
 * OnFollowedPositionEvent, which hold the same field.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * Carries a location fix.
 */
public class UpdatePositionEvent extends BaseEvent {
    private final LocationManager.LocData locData;

    public UpdatePositionEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
