package com.baidu.baidumaps.common.mapview;

/**
 * Work that waits in MapRunnableRegistry for the map.
 */
public interface MapRunnable {
    void run();
}
