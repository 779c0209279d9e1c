package com.baidu.mapframework.common.beans.map;

import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Carries the POI result of a floor.
 */
public class FloorPoiResultEvent extends BaseEvent {
    public PoiResult poiResult;

    public FloorPoiResultEvent(PoiResult poiResult) {
        this.poiResult = poiResult;
    }
}
