package com.baidu.baidumaps.common.mapview;

/**
 * Told each time the map has come to rest after a move.
 */
public abstract class MapViewEventListener {
    public abstract void onMapViewEvent();
}
