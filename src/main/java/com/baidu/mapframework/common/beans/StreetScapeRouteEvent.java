package com.baidu.mapframework.common.beans;

import android.os.Bundle;

/**
 * Carries the street view routes found around a point.
 */
public class StreetScapeRouteEvent extends BaseEvent {
    public final Bundle routeBundle;

    public StreetScapeRouteEvent(Bundle routeBundle) {
        this.routeBundle = routeBundle;
    }
}
