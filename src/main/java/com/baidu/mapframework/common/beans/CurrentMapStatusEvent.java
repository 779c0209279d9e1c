package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * Carries a position status of the map (normal, following, compass, locating).
 */
public class CurrentMapStatusEvent extends BaseEvent {
    private final MapViewConfig.PositionStatus positionStatus;

    public CurrentMapStatusEvent(MapViewConfig.PositionStatus positionStatus) {
        this.positionStatus = positionStatus;
    }

    public MapViewConfig.PositionStatus getPositionStatus() {
        return positionStatus;
    }
}
