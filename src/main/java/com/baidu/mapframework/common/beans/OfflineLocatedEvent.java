/*
 * Location event whose type marks a fix found while offline; it adds no fields to LocatedEvent.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * A fix found while offline.
 */
public class OfflineLocatedEvent extends LocatedEvent {

    public OfflineLocatedEvent(LocationManager.LocData locData) {
        super(locData);
    }
}
