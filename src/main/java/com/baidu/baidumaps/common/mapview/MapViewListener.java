package com.baidu.baidumaps.common.mapview;

/**
 * A piece of work that runs once the map is ready (see MapViewListenerManager).
 */
public abstract class MapViewListener {
    public abstract void execute();
}
