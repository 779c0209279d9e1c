package com.baidu.mapframework.common.mapview;

/**
 * Gives the MapInfo of the app's map view.
 */
public class MapInfoProvider {
    private static final MapInfo MAP_INFO = new MapInfo();

    public static MapInfo getMapInfo() {
        return MAP_INFO;
    }
}
