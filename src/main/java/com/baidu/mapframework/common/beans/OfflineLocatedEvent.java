package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * Carries a location fix.
 */
public class OfflineLocatedEvent extends BaseEvent {
    private final LocationManager.LocData locData;

    public OfflineLocatedEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
