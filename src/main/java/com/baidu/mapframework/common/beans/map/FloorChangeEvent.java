package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Posted when the floor shown for a building changes.
 */
public class FloorChangeEvent extends BaseEvent {
    public String currentFloorStr;
    public String buildingId;

    public FloorChangeEvent(String currentFloorStr, String buildingId) {
        this.currentFloorStr = currentFloorStr;
        this.buildingId = buildingId;
    }
}
