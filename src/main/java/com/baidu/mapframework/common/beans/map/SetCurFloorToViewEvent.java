package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Asks the floor bar to show a floor of a building.
 */
public class SetCurFloorToViewEvent extends BaseEvent {
    public String currentFloorStr;
    public String buildingId;

    public SetCurFloorToViewEvent(String currentFloorStr, String buildingId) {
        this.currentFloorStr = currentFloorStr;
        this.buildingId = buildingId;
    }
}
