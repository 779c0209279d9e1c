/*
 * Event carrying the MapBound passed at construction, read back through getMapBound.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.basestruct.MapBound;

public class MapBoundEvent extends BaseEvent {
    private MapBound mapBound;

    public MapBoundEvent(MapBound mMapBound) {
        this.mapBound = mMapBound;
    }

    public MapBound getMapBound() {
        return this.mapBound;
    }
}
