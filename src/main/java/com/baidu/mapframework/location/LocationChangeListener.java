package com.baidu.mapframework.location;

/**
 * Hears each new location fix from LocationManager, on the main thread.
 */
public interface LocationChangeListener {

    /** The coordinates a listener wants; BD09 is the map's Mercator plane. */
    enum CoordType {
        CoordType_BD09
    }

    void onLocationChange(LocationManager.LocData locData);

    CoordType onGetCoordType();
}
