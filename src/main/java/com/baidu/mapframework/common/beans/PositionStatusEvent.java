package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * Carries a position status of the map (normal, following, compass, locating).
 */
public class PositionStatusEvent extends BaseEvent {
    private final MapViewConfig.PositionStatus positionStatus;

    public PositionStatusEvent(MapViewConfig.PositionStatus positionStatus) {
        this.positionStatus = positionStatus;
    }

    public MapViewConfig.PositionStatus getPositionStatus() {
        return positionStatus;
    }
}
