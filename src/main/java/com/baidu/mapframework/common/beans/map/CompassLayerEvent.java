package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Carries the compass position on the map in pixels.
 */
public class CompassLayerEvent extends BaseEvent {
    public final int x;
    public final int y;

    public CompassLayerEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
