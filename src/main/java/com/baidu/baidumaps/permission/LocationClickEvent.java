package com.baidu.baidumaps.permission;

import com.baidu.baidumaps.events.LocationButtonClickEvent;

/**
 * Posted when the location permission asked for by the my-location button is granted, so that
 * the button's click runs again.
 */
public class LocationClickEvent extends LocationButtonClickEvent {
    private final String[] permissions;
    private final int[] grantResults;
    private final int requestCode;

    public LocationClickEvent(String[] permissions, int[] grantResults, int requestCode) {
        this.permissions = permissions;
        this.grantResults = grantResults;
        this.requestCode = requestCode;
    }
}
