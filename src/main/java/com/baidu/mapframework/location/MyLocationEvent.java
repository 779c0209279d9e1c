package com.baidu.mapframework.location;

/**
 * The address of the current location, posted after LocationManager.requestLocationTag.
 */
public class MyLocationEvent {
    private final String myLocation;

    public MyLocationEvent(String myLocation) {
        this.myLocation = myLocation;
    }

    public String getMyLocation() {
        return myLocation;
    }
}
