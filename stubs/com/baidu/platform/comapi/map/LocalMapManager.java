package com.baidu.platform.comapi.map;

/**
 * Stand-in for the native offline-map (local map data) engine. The stand-in holds no offline
 * data; destroy releases nothing.
 */
public class LocalMapManager {

    private static final LocalMapManager INSTANCE = new LocalMapManager();

    public static LocalMapManager getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}
