/*
 * Posted by ClusterLoader once a cell request settles; false marks a failed request.
 */
package com.baidu.baidumaps.track.map.cluster;

public class LoadResultEvent {
    public boolean success;

    public LoadResultEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }
}
