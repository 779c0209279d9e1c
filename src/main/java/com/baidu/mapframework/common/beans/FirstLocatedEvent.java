package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * The first fix after the start.
 */
public class FirstLocatedEvent extends LocatedEvent {

    public FirstLocatedEvent(LocationManager.LocData locData) {
        super(locData);
    }
}
