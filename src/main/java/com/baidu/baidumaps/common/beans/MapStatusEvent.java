/*
 * Event pairing a MapStatus with a duration, both set at construction and read through getters.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.map.MapStatus;

public class MapStatusEvent extends BaseEvent {
    private long duration;
    private MapStatus mapStatus;

    public MapStatusEvent(MapStatus mMapStatus, long duration) {
        this.mapStatus = mMapStatus;
        this.duration = duration;
    }

    public MapStatus getMapStatus() {
        return this.mapStatus;
    }

    public long getDuration() {
        return this.duration;
    }
}
