package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;
import com.baidu.platform.comapi.map.IndoorMapInfo;

/**
 * Asks for the floor bar of an indoor map.
 */
public class FloorShowEvent extends BaseEvent {
    public IndoorMapInfo indoorMapInfo;
}
