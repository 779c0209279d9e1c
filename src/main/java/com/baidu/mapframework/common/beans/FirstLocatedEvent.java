package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * Carries a location fix.
 */
public class FirstLocatedEvent extends BaseEvent {
    private final LocationManager.LocData locData;

    public FirstLocatedEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
